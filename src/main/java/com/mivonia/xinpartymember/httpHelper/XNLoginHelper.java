/*
 * Sends the login request and, on success, sets up the session and opens the next screen. login
 * checks the input, then stores the context, mobile, password and callback in fields, because the
 * listener reads them later when the reply arrives. A second call before the first reply would
 * overwrite them. The reply must be HTTP 200 and also carry a body statusCode of 200. If so, the
 * code sets the push alias, stores user info and saved credentials, picks a screen by how many
 * group relations there are, and then hands the model to the callback. Every error path only shows
 * a toast and never calls the callback.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.DemoApplication;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.LoginActivity;
import com.mivonia.xinpartymember.activity.LoginSelectActivity;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNLoginModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.AESUtil;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.mivonia.xinpartymember.util.SpUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

import java.util.List;

/**
 * 登录
 */
public class XNLoginHelper {
    private static final String TAG = "XNLoginHelper";
    /**
     * Set by login and read by the listener when the response arrives.
     */
    private Context context;
    private String mobile, passWord;

    /**
     * Receives the parsed login model only after a fully successful reply.
     */
    private HttpCallBack mCallback = null;

    /**
     * 登录
     *
     * @param mobile
     * @param passWord
     * @param callBack
     */
    public void login(Context context, String mobile, String passWord, String groupGuid, HttpCallBack callBack) {
        // Both checks return before any field is set or any request is made; isEmpty is called
        // directly, so a null argument throws instead of showing a toast.
        if (mobile.isEmpty()) {
            DemoHelper.getInstance().showToast("请输入手机号");
            return;
        }
        if (passWord.isEmpty()) {
            DemoHelper.getInstance().showToast("请输入密码");
            return;
        }
        // Kept in fields because onSucceed runs later and needs them to save credentials and start
        // activities.
        this.context = context;
        this.mobile = mobile;
        this.passWord = passWord;
        mCallback = callBack;
        Request<String> request = NoHttp.createStringRequest(Api.url_login, RequestMethod.POST);

        JSONObject parame = new JSONObject();
        try {
            // Prefixing with "" turns a null value into the text "null" rather than leaving the
            // key out.
            parame.put("mobile", "" + mobile);
            parame.put("passWord", "" + passWord);
            parame.put("groupGuid", "" + groupGuid);
            request.setDefineRequestBodyForJson(parame);
            LogUtil.e(TAG, "mobile=" + mobile + ", groupGuid=" + groupGuid);
            // Request code 1 tags this login; the listener ignores any other code.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            // Catches a JSONException from put or any exception thrown while enqueueing; the
            // callback is not called.
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        // Parsing into JSONObject first makes a non-JSON body throw into the catch
                        // below, which shows the parse-failure toast; Gson then maps the same
                        // text.
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNLoginModel model = new Gson().fromJson(json.toString(), XNLoginModel.class);
                        if (model.getStatusCode() == 200) {
                            // The alias is the fixed prefix followed by the entered mobile, so
                            // each phone number gets its own alias.
                            DemoApplication.getInstance().setAlias("mivonia_jpush_" + mobile);
                            XNUserInfo.getInstance().setUserInfo(model.getUserInfo());
                            // Account and password are saved only when the mobile differs from
                            // this fixed number; the password is stored encrypted through AESUtil,
                            // not as plain text.
                            if (!mobile.equals("13000000000")) {
                                SpUtils.putAccountString(context, mobile);
                                SpUtils.putPwdString(context, AESUtil.enctrypt(passWord, "AES_KEY_16_CHARS"));
                            }
                            // A null userInfo or groupRels throws here, which skips navigation and
                            // the callback and shows the parse-failure toast.
                            final List<XNLoginModel.XNLoginUserInfoModel.XNLoginGroupRelsModel> groupRels = model.getUserInfo().getGroupRels();
                            if (groupRels.size() <= 0) {
                                DemoHelper.getInstance().showToast("groupRels is null");
                            } else if (groupRels.size() == 1) {
                                if (!mobile.equals("13000000000")) {
                                    SpUtils.putString(context, "groupGuid", groupRels.get(0).getGroupGuid() + "");
                                }
                                HomeActivity.actionStart(context);
                                ((Activity) context).finish();
                            } else if (groupRels.size() == 2) {
                                for (int i = 0; i < 2; i++) {
                                    if (groupRels.get(i).getGroupGuid().equals("00000000-0000-0000-0000-000000000000")) {
                                        if (groupRels.get(i).getRoleName().equals("User")) {
                                        }
                                    }
                                }
                                // With two relations the home screen opens and no groupGuid is
                                // stored.
                                HomeActivity.actionStart(context);
                                ((Activity) context).finish();
                            } else {
                                // With three or more relations, the stored groupGuid is cleared
                                // and the selection screen gets the user info, mobile and
                                // password, so the user can pick a group there.
                                SpUtils.putString(context, "groupGuid", "");
                                LoginActivity.isStopJump = true;
                                LoginSelectActivity.actionStart(context, model.getUserInfo(), mobile + "", passWord + "");
                            }
                            // Reached after each relation-count branch, including zero, as long as
                            // nothing before it threw.
                            mCallback.result(model);
                        } else {
                            // The HTTP status was 200 but the body status was not, for example
                            // showing "message(500)".
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                    }
                } else {
                    // For a non-200 HTTP reply, the code reads the body's message field; a body
                    // that is not JSON or has no message key ends in the catch, which shows the
                    // HTTP code.
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        Object message = json.get("message");
                        if (message != null) {
                            String errorMessage = message.toString();
                            // Known server texts are matched by substring and shown as localized
                            // toasts; any other text is shown as it is with the HTTP code
                            // appended.
                            if (errorMessage.contains("user is not exist")) {
                                DemoHelper.getInstance().showToast("用户不存在");
                            } else if (errorMessage.contains("passWord is error")) {
                                DemoHelper.getInstance().showToast("密码错误");
                            } else if (errorMessage.contains("blacklist")) {
                                DemoHelper.getInstance().showToast("黑名单用户");
                            } else {
                                DemoHelper.getInstance().showToast(errorMessage + "(" + response.responseCode() + ")");
                            }
                        } else {
                            DemoHelper.getInstance().showToast("登录失败:" + response.responseCode());
                        }
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("登录失败:" + response.responseCode());
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // A transport failure only shows a toast; the callback is not called.
            if (what == 1) {
                DemoHelper.getInstance().showToast("登录失败");
            }
        }
    };

}
