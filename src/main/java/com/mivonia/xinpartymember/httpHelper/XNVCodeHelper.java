/*
 * Asks the server to send a verification code to a mobile number. getVCode rejects an empty number
 * with a toast. Otherwise it posts the number as JSON under request code 1, and noHttpListener
 * reads the reply into an XNBaseModel. The callback hears only about success. Each failure path
 * shows a toast and returns without calling it, so callers cannot use the callback to learn that a
 * request failed.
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

public class XNVCodeHelper {
    private static final String TAG = "XNForgetPwdHelper";

    private Context context;

    public void getVCode(Context context, String mobile, HttpCallBack callback) {
        // The empty check runs before the callback is stored. A rejected number therefore sends
        // nothing and leaves any earlier callback in place.
        if (mobile.isEmpty()) {
            DemoHelper.getInstance().showToast("请输入手机号");
            return;
        }

        this.context = context;
        mCallback = callback;

        String url = Api.url_vcode;

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

        try {
            JSONObject parame = new JSONObject();
            // The number is sent as a string under "mobile".
            parame.put("mobile", "" + mobile);

            request.setDefineRequestBodyForJson(parame);

            // Code 1 must match the what check in the listener for the reply to be handled.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private HttpCallBack mCallback = null;

    // <editor-fold defaultstate="collapsed" desc="接口请求响应方法">
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jobject = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jobject.toString());

                        XNBaseModel baseModel = new Gson().fromJson(jobject.toString(), XNBaseModel.class);
                        // A body statusCode of 200 is the only case that reaches the callback.
                        if (baseModel.getStatusCode() == 200) {
                            mCallback.result(baseModel);
                        } else {
                            // A business error is shown as message(code), e.g. "busy(429)", and
                            // nothing is passed to the callback.
                            DemoHelper.getInstance().showToast(baseModel.getMessage() + "(" + baseModel.getStatusCode() + ")");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not a JSON object, or does not map onto the model, ends
                        // here with only a toast.
                        DemoHelper.getInstance().showToast("数据解析失败");
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        // A missing "message" key makes get throw, which falls to the catch and
                        // shows the bare HTTP code.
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
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                // A transport failure likewise only shows a toast.
                DemoHelper.getInstance().showToast("请求失败");
            }
        }
    };
    // </editor-fold>
}
