/*
 * Submits an Alipay order to the server and returns the parsed XNAlipayModel through a caller's
 * HttpCallBack. add stores the callback, builds a JSON POST body from the amount, order guid and
 * user name, and queues it with request id 1 on NoHttpCallBack. The anonymous listener parses the
 * reply and passes the model on when its statusCode is 200. Otherwise it shows a toast and passes
 * null. A second add before the first reply arrives sends that reply to the newer callback.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNAlipayModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

/**
 * 支付宝远程数据请求
 */

public class XNAlipayHelper {

    private static final String TAG = "XNAlipayHelper";
    private Context context;
    /**
     * Set by add and read by the listener, so it holds only the most recent caller.
     */
    private HttpCallBack mCallback = null;


    /**
     * 添加支付宝订单
     *
     * @param context
     * @param account
     * @param orderGuid
     * @param userName
     * @param callBack
     */
    public void add(
            Context context,
            double account,
            String orderGuid,
            String userName,
            HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;
        String url = Api.url_alipay_add;
        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            // Adding 0.00 leaves the double value unchanged. A NaN or infinite amount makes put
            // throw JSONException; the catch turns that into a toast, and the callback is not
            // called.
            parame.put("account", (0.00 + account));
            // String concatenation turns a null orderGuid into the text "null" rather than leaving
            // the field out; userName below behaves the same way.
            parame.put("orderGuid", "" + orderGuid);
            parame.put("userName", "" + userName);
            // The JSON body is attached before the request is queued on the next line.
            request.setDefineRequestBodyForJson(parame);

            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            //请求成功
            if (what == 1) {
                // HTTP 200 is checked before the body's own statusCode.
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jsonObject.toString());
                        Gson gson = new Gson();
                        XNAlipayModel model = gson.fromJson(jsonObject.toString(), XNAlipayModel.class);
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            // For example, message "x" with statusCode 400 shows "x(400)", and the
                            // caller then gets null.
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        // Covers parse errors and also exceptions from the callback's
                        // result(model); in that second case the callback is called again with
                        // null.
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // When the error body is JSON with a message field, shows that message
                        // with the HTTP code. Otherwise the catch shows "请求失败:" plus the code.
                        Object message = new JSONObject(response.get().toString()).get("message");
                        if (message != null) {
                            String errorMessage = message.toString();
                            DemoHelper.getInstance().showToast(errorMessage + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                    }

                    mCallback.result(null);
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
}
