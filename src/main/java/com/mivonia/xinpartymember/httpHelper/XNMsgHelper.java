/*
 * Posts a mobile number and a content text as JSON and reports back through the callback. add
 * stores the callback in a field that the listener reads when the reply arrives. The callback is
 * called only when both the HTTP code and the body statusCode are 200. A server error, a parse
 * error or a transport failure only shows a toast, so callers that wait for the callback get
 * nothing on failure.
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

/**
 * 信息提交
 */
public class XNMsgHelper {
    private static final String TAG = "XNMsgHelper";
    private Context context;

    private HttpCallBack mCallback = null;

    /**
     * 添加信息
     *
     * @param mobile   手机号
     * @param content  发送内容
     * @param callBack
     */
    public void add(Context context, String mobile, String content, HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;

        String url = Api.url_msg;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            // Prefixing with "" sends a null mobile or content as the text "null" rather than
            // omitting the key.
            parame.put("mobile", "" + mobile);
            parame.put("content", "" + content);
            request.setDefineRequestBodyForJson(parame);

            // Request code 1 must match the listener's check.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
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
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNBaseModel model = new Gson().fromJson(json.toString(), XNBaseModel.class);
                        // Only the base model's status and message are read, so any response body
                        // mapping to XNBaseModel is accepted.
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            // No callback on this path; the toast is the only signal, for example
                            // "message(400)".
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                    }
                } else {
                    try {
                        // A non-JSON body or a missing message key falls to the catch, which shows
                        // the HTTP code.
                        JSONObject json = new JSONObject(response.get().toString());
                        Object message = json.get("message");
                        if (message != null) {
                            String errorMessage = message.toString();
                            DemoHelper.getInstance().showToast(errorMessage + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                // Transport failure: toast only.
                DemoHelper.getInstance().showToast("请求失败");
            }
        }
    };

}
