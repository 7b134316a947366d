/*
 * Sends profile changes for a user to one settings endpoint, in two forms whose replies are parsed
 * differently. modifyForAuth posts the party type and fee base under request code 1, and its 200
 * reply becomes an XNBaseModel. modify posts the editable profile fields under code 2, and its
 * reply becomes an XNUserInfoModel. Both methods store their callback in the shared mCallback
 * field. The single noHttpListener chooses the parsing branch by request code, so the code passed
 * to NoHttpCallBack and the branch in onSucceed must stay paired. Each reply on codes 1 and 2
 * reaches the callback as a model, or as null after a toast.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNUserInfoModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class XNUserSetHelper {
    private static final String TAG = "XNGroupHelper";

    private Context context;

    /**
     * partyFeeBaseValue goes into the JSON as a number, e.g. 12.5 stays 12.5 rather than the text
     * "12.5".
     */
    public void modifyForAuth(Context context, String userGuid, String partyTypeGuid, double partyFeeBaseValue, HttpCallBack callback) {
        this.context = context;
        mCallback = callback;

        // Both methods post to this same URL; only the fields sent and the request code differ.
        String url = Api.url_info_set;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

        try {
            JSONObject parame = new JSONObject();
            parame.put("userGuid", userGuid);
            parame.put("partyTypeGuid", partyTypeGuid);
            parame.put("partyFeeBaseValue", partyFeeBaseValue);

            // The JSON object is sent as the request body, not as form parameters.
            request.setDefineRequestBodyForJson(parame);

            // Code 1 routes the reply to the XNBaseModel branch in onSucceed.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);

        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * Optional fields that are null or empty are left out of the body rather than sent blank, so
     * the server sees only the fields being changed. userGuid is put unconditionally.
     */
    public void modify(Context context, String userGuid, String coverKey, String userName, String jobs, String tags, String birthDaypartyDay, HttpCallBack callback) {
        this.context = context;
        mCallback = callback;

        String url = Api.url_info_set;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

        try {
            JSONObject parame = new JSONObject();
            parame.put("userGuid", userGuid);
            if (!TextUtils.isEmpty(userName)) {
                // The name and job text are trimmed before sending, so "  Li  " is sent as "Li".
                // The empty check runs before trimming, so an all-space value passes the check and
                // is sent as an empty string.
                parame.put("name", "" + userName.trim());
            }
            if (!TextUtils.isEmpty(coverKey)) {
                parame.put("coverKey", "" + coverKey);
            }
            if (!TextUtils.isEmpty(jobs)) {
                parame.put("jobs", "" + jobs.trim());
            }

            // Tags go over as a one-element JSON array that holds the whole string, e.g. "a,b"
            // becomes ["a,b"]; the string is not split.
            if (!TextUtils.isEmpty(tags)) {
                JSONArray tagArray = new JSONArray();
                tagArray.put(tags);
                parame.put("tags", tagArray);
            }

            if (!TextUtils.isEmpty(birthDaypartyDay)) {
                JSONArray tagArray = new JSONArray();
                tagArray.put(tags);
                // The birthday is sent as a plain string under birthDay, with no format check
                // here.
                parame.put("birthDay", birthDaypartyDay);
            }
            LogUtil.e(TAG, parame.toString());
            request.setDefineRequestBodyForJson(parame);

            // Code 2 sends the reply to the XNUserInfoModel branch, so callers of modify receive a
            // user info model rather than a base model.
            NoHttpCallBack.getInstance().add(context, 2, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * Holds the callback from the most recent modify or modifyForAuth call. A reply to an earlier
     * request is delivered to whichever callback was stored last.
     */
    private HttpCallBack mCallback = null;

    // <editor-fold defaultstate="collapsed" desc="接口请求响应方法">
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            // Each transport-level success is logged before it is routed by request code.
            Log.e(TAG, "onSucceed: " + response);
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jobject = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jobject.toString());

                        XNBaseModel baseModel = new Gson().fromJson(jobject.toString(), XNBaseModel.class);
                        // The statusCode inside the body, not the HTTP code, decides whether the
                        // model or null is delivered.
                        if (baseModel.getStatusCode() == 200) {
                            mCallback.result(baseModel);
                        } else {
                            DemoHelper.getInstance().showToast(baseModel.getMessage() + "(" + baseModel.getStatusCode() + ")");
                            mCallback.result(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        // A missing "message" key makes get throw, so that case falls to the catch
                        // and shows the bare HTTP code.
                        Object objMsg = jsonObject.get("message");
                        if (objMsg != null) {
                            String strMsg = objMsg.toString();
                            DemoHelper.getInstance().showToast(strMsg + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }

                    } catch (Exception exe) {
                        DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                    }

                    mCallback.result(null);
                }
            } else if (what == 2) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jobject = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jobject.toString());

                        XNUserInfoModel userModel = new Gson().fromJson(jobject.toString(), XNUserInfoModel.class);
                        if (userModel.getStatusCode() == 200) {
                            mCallback.result(userModel);
                        } else {
                            DemoHelper.getInstance().showToast(userModel.getMessage() + "(" + userModel.getStatusCode() + ")");
                            mCallback.result(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        // As above, an absent key lands in the catch rather than the else branch.
                        Object objMsg = jsonObject.get("message");
                        if (objMsg != null) {
                            String strMsg = objMsg.toString();
                            DemoHelper.getInstance().showToast(strMsg + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }

                    } catch (Exception exe) {
                        DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                    }

                    mCallback.result(null);
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // Both request codes treat a transport failure the same way: a generic toast, then
            // null.
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            } else if (what == 2) {
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
    // </editor-fold>
}
