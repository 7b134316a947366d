/*
 * Registers a new account with a JSON POST and, on success, stores the credentials locally, closes
 * the calling screen and signals the caller. register keeps the context, mobile number, password
 * and callback in fields because the listener needs them when the response arrives. The request is
 * queued under id 1 and judged first by HTTP code, then by the body's statusCode. Only the
 * full-success path reaches the callback, which receives a new empty XNLoginModel rather than the
 * parsed reply; failures show a toast only.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNLoginModel;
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

public class XNRegisterHelper {
    private final static String TAG = "XNRegisterHelper";
    private Context context;
    private HttpCallBack mCallback = null;
    /**
     * Kept from register so the success branch can store them; each new register call replaces
     * them.
     */
    private String mobile;
    private String passWord;

    /**
     * 注册
     * @param context
     * @param groupGuid 党组织GUID
     * @param mobile    手机号
     * @param name    姓名
     * @param passWord  密码
     * @param vcode     验证码
     * @param httpCallBack
     */
    public void register(Context context, String groupGuid, String mobile, String name, String passWord, String vcode, HttpCallBack httpCallBack) {
        // All fields are set before queuing, since the listener reads them after the reply.
        this.context = context;
        this.mobile = mobile;
        this.passWord = passWord;
        this.mCallback = httpCallBack;
        String url = Api.url_regist;
        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
        JSONObject parame = new JSONObject();
        try {
            // Each value gets "" appended, so a null becomes the string "null" and every key is
            // still sent.
            parame.put("groupGuid", groupGuid + "");
            parame.put("mobile", mobile + "");
            parame.put("passWord", passWord + "");
            parame.put("name", name + "");
            parame.put("vcode", vcode + "");

            request.setDefineRequestBodyForJson(parame);
            // Id 1 ties this request to case 1 in the listener.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求失败");
            e.printStackTrace();
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            switch (what) {
                case 1:
                    if(response.responseCode() == 200){
                        try {
                            JSONObject jsonObject = new JSONObject(response.get().toString());
                            LogUtil.e(TAG, jsonObject.toString());
                            XNBaseModel baseModel = new Gson().fromJson(jsonObject.toString(), XNBaseModel.class);
                            if (baseModel.getStatusCode() == 200) {
                                // The account is saved as given, while the password is stored only
                                // in the form AESUtil.enctrypt returns for it.
                                SpUtils.putAccountString(context, mobile);
                                SpUtils.putPwdString(context, AESUtil.enctrypt(passWord, "AES_KEY_16_CHARS"));
                                ((Activity)context).finish();
                                // Runs after finish is requested, passing a new empty
                                // XNLoginModel, not the parsed reply.
                                mCallback.result(new XNLoginModel());
                            } else {
                                // Example: body statusCode 400 with message "m" shows "m(400)";
                                // nothing is saved and the screen stays open.
                                DemoHelper.getInstance().showToast(baseModel.getMessage() + "(" + baseModel.getStatusCode() + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DemoHelper.getInstance().showToast("数据解析失败");
                        }
                    }else{
                        try {
                            // A non-200 body is still searched for a message; if it is not JSON or
                            // has no such key, the catch shows "请求失败:" plus the code.
                            Object message = new JSONObject(response.get().toString()).get("message");
                            String errorMessage = message.toString();
                            if(errorMessage != null){
                                DemoHelper.getInstance().showToast(errorMessage + "(" + response.responseCode() + ")");
                            }else{
                                DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                            }
                        }catch (Exception e){
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            switch (what) {
                case 1:
                    // Network-level failure: toast only, no callback.
                    DemoHelper.getInstance().showToast("请求失败");
                    break;
            }
        }
    };
}
