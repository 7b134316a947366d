/*
 * Sends an approval decision for a task and reports the server's XNBaseModel reply through a
 * caller's HttpCallBack. approve stores the callback and builds a JSON POST to a URL that ends in
 * the task id. It then queues the request with request id 1 on NoHttpCallBack. The anonymous
 * listener checks the HTTP code and the body's statusCode, passing the model only when both are
 * 200. Otherwise it shows a toast and passes null. Each approve call overwrites the callback
 * field.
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
 * 审批远程数据请求
 */

public class XNApproveHelper {

    /**
     * Tag under which the listener logs response bodies.
     */
    private static final String TAG = "XNGroupHelper";
    private Context context;
    /**
     * Written by approve and read by the listener when the reply arrives.
     */
    private HttpCallBack mCallback = null;

    /**
     * 审批
     *
     * @param context
     * @param taskId
     * @param processDefinitionId
     * @param operateUser
     * @param pass
     * @param callBack
     */
    public void approve(
            Context context,
            String taskId,
            String processDefinitionId,
            String operateUser,
            boolean pass,
            HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;
        // taskId becomes a path segment; e.g. taskId "t7" gives Api.url_auth_approve + "/t7".
        String url = Api.url_auth_approve + "/" + taskId;
        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            // Because of the string concatenation, a null processDefinitionId or operateUser is
            // sent as the text "null".
            parame.put("processDefinitionId", "" + processDefinitionId);
            parame.put("operateUser", "" + operateUser);
            // pass is sent as a JSON boolean, not as a string.
            parame.put("pass", pass);
            request.setDefineRequestBodyForJson(parame);

            // If building the body or queuing throws, only the toast appears and the callback is
            // not called.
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
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jsonObject.toString());
                        Gson gson = new Gson();
                        // The listener itself reads only statusCode and message from the model.
                        XNBaseModel model = gson.fromJson(jsonObject.toString(), XNBaseModel.class);
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            // For example, message "x" with statusCode 500 shows "x(500)", and
                            // then null is passed.
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        // Reached on malformed bodies and also on exceptions from result(model);
                        // after either, the callback receives null.
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // When the body is JSON with a message field, uses that message for the
                        // HTTP error. Otherwise the catch shows "请求失败:" with the code, e.g.
                        // "请求失败:401".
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
            // Failure path of the queued request: a generic toast, then null to the callback.
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
}
