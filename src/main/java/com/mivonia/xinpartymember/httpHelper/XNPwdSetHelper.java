/*
 * Sends a password change for one user as a JSON POST and reports the parsed result through an
 * HttpCallBack. set stores the context and callback in fields, builds the body, and queues the
 * request under id 1 with NoHttpCallBack. The shared noHttpListener later matches that id, checks
 * the HTTP code and then the statusCode field in the body. The callback is reached only when both
 * codes are 200; every other outcome ends in a toast and no callback call.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNPwdSetHelper {
    private final static String TAG = "XNPraiseHelper";
    private Context context;
    /**
     * Overwritten by each set call, so the listener always answers the callback of the latest call
     * on this instance.
     */
    private HttpCallBack mCallback = null;

    /**
     * 设置密码
     *
     * @param context
     * @param userGuid 用户GUID
     * @param oldPwd   原密码
     * @param newPwd   新密码
     * @param httpCallBack
     */
    public void set(Context context, final String userGuid, final String oldPwd, final String newPwd, HttpCallBack httpCallBack) {
        // Both fields are written before the request is queued, since the listener reads mCallback
        // when the response arrives.
        this.context = context;
        this.mCallback = httpCallBack;
        String url = Api.url_modify_pwd;
        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            // Appending "" turns a null argument into the text "null" rather than leaving the key
            // out, so the server always receives all three keys.
            parame.put("userGuid", userGuid + "");
            parame.put("oldPwd", oldPwd + "");
            parame.put("newPwd", newPwd + "");

            request.setDefineRequestBodyForJson(parame);
            // The id 1 must match case 1 in the listener's switch; a response under any other id
            // is ignored.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            // Reached if building the JSON body or queuing throws; no request is sent and the
            // callback is not called.
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            switch (what) {
                case 1:
                    // Success is checked on two levels: the HTTP code here, then statusCode inside
                    // the body.
                    if(response.responseCode() == 200){
                        try {
                            JSONObject jsonObject = new JSONObject(response.get().toString());
                            LogUtil.e(TAG, jsonObject.toString());
                            XNBaseModel baseModel = new Gson().fromJson(jsonObject.toString(), XNBaseModel.class);
                            // Example: HTTP 200 with a body whose statusCode is 500 and message
                            // "x" shows the toast "x(500)" and skips the callback.
                            if (baseModel.getStatusCode() == 200) {
                                mCallback.result(baseModel);
                            } else {
                                DemoHelper.getInstance().showToast(baseModel.getMessage() + "(" + baseModel.getStatusCode() + ")");
                            }
                        } catch (Exception e) {
                            // Any exception from parsing, or from the callback itself, lands here.
                            e.printStackTrace();
                            DemoHelper.getInstance().showToast("数据解析失败");
                        }
                    }else{
                        try {
                            // Non-200 replies still have their body read for a message field; a
                            // body that is not JSON or lacks that key throws and falls to the
                            // catch below, giving for example "请求失败:404".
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
                    // Transport-level failure: only a toast, the callback is not told.
                    DemoHelper.getInstance().showToast("请求失败");
                    break;
            }
        }
    };
}
