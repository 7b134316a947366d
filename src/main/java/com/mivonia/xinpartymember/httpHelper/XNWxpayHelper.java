/*
 * Posts an amount and an order id to the wxpay add endpoint and hands the reply back as an
 * XNWxpayModel. add builds a JSON body and queues a POST under request code 1. noHttpListener
 * parses a 200 reply and passes the model on when its body statusCode is 200. Every other outcome
 * on code 1 shows a toast and passes null, so callers can treat null as the failure signal. The
 * callback sits in mCallback and is read when the reply arrives.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNWxpayModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNWxpayHelper {
    private static final String TAG = "XNWxpayHelper";

    private Context context;

    public void add(Context context, double money, String orderId, HttpCallBack callback) {
        this.context = context;
        mCallback = callback;

        String url = Api.url_wxpay_add;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

        try {
            JSONObject parame = new JSONObject();
            // 0 + money is numeric addition, so the amount stays a double and goes into the JSON
            // as a number, e.g. 9.9 is sent as 9.9.
            parame.put("account", 0 + money);
            // String concatenation turns the id into text, so a null id becomes the text "null".
            parame.put("orderGuid", "" + orderId);

            request.setDefineRequestBodyForJson(parame);

            // Code 1 must match the what check in the listener, or the reply is dropped.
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

                        XNWxpayModel wxpayModel = new Gson().fromJson(jobject.toString(), XNWxpayModel.class);
                        // The body's statusCode, not the HTTP code, decides whether the payment
                        // model is delivered.
                        if (wxpayModel.getStatusCode() == 200) {
                            mCallback.result(wxpayModel);
                        } else {
                            // A business error shows the server message with its code, e.g. "order
                            // closed(500)", and then passes null.
                            DemoHelper.getInstance().showToast(wxpayModel.getMessage() + "(" + wxpayModel.getStatusCode() + ")");
                            mCallback.result(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures of either the JSON or the model end with a toast and
                        // null.
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        // A missing "message" key makes get throw, so the catch shows the bare
                        // HTTP code instead.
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
            if (what == 1) {
                // A transport failure shows a generic toast and passes null.
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
    // </editor-fold>
}
