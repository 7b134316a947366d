/*
 * Posts a new consultation with user, group, topic and content to the server and reports success
 * through a caller's HttpCallBack. add stores the callback and skips the request entirely when
 * content is null or empty. Otherwise it sends a JSON POST queued with request id 1 on
 * NoHttpCallBack. The listener calls the callback only when both the HTTP code and the body's
 * statusCode are 200. Each failure path in this file shows a toast and leaves the callback
 * uncalled, so callers do not hear about failures through it.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.EmojiCharacterUtil;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

/**
 * 添加咨询
 */

public class XNConsultAddHelper {

    private static final String TAG = "XNConsultAddHelper";
    private Context context;
    /**
     * Set by add and read by the listener, so it holds only the most recent caller.
     */
    private HttpCallBack mCallback = null;

    /**
     * 添加咨询，内容为空时不发送请求
     *
     * @param context
     * @param userGuid
     * @param groupGuid
     * @param topic
     * @param content
     */
    public void add(
            Context context,
            String userGuid,
            String groupGuid,
            String topic,
            String content,
            HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;
        String url = Api.url_consult_add;
        // The request object is created before the content check, so it is simply dropped when
        // content is empty.
        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);

        // TextUtils.isEmpty is true for null and "". In that case nothing is sent, no toast
        // appears and the callback is never called; whitespace-only content still passes.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject parame = new JSONObject();
                parame.put("userGuid", "" + userGuid);
                parame.put("groupGuid", "" + groupGuid);
                parame.put("topic", "" + topic);
                // Only content goes through EmojiCharacterUtil.convertEmojiToUnicodeStr. The other
                // fields are sent as given, with null turned into "null" by the concatenation.
                parame.put("content", EmojiCharacterUtil.convertEmojiToUnicodeStr(content));
                request.setDefineRequestBodyForJson(parame);
                // Logs the outgoing body, including the converted content.
                LogUtil.e(TAG, parame.toString());

                // A throw from put or from queuing is caught below and leads to a toast only.
                NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
            } catch (Exception e) {
                DemoHelper.getInstance().showToast("请求错误");
                e.printStackTrace();
            }
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            //请求成功
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jsonObject.toString());
                        Gson gson = new Gson();
                        XNBaseModel model = gson.fromJson(jsonObject.toString(), XNBaseModel.class);
                        if (model.getStatusCode() == 200) {
                            // This is the only place in this file where the callback is called; no
                            // path passes null.
                            mCallback.result(model);
                        } else {
                            // For example, message "x" with statusCode 400 shows "x(400)", and the
                            // callback is not called.
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                        }
                    } catch (Exception e) {
                        // Also catches exceptions thrown by result(model); the callback is not
                        // called again.
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                    }
                } else {

                    try {
                        // Shows the server's message with the HTTP code when the body carries one.
                        // Otherwise the catch shows "请求失败:" plus the code.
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
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // Failure path of the queued request: a toast only, without notifying the callback.
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
            }
        }
    };
}
