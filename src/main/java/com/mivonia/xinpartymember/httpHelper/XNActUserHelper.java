/*
 * Fetches one page of activity-user records from the server and hands the parsed XNActUserModel to
 * a caller's HttpCallBack. getData stores the callback in a field, builds a GET URL and queues it
 * on the shared NoHttpCallBack with request id 1. The anonymous listener later reads that field to
 * report back. It passes the model on success; for HTTP errors, a non-200 statusCode in the body
 * or a parse error, it shows a toast and passes null. One instance keeps one callback, so a later
 * getData call replaces the receiver of any response still pending.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNActUserModel;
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
 * 活动用户关系远程数据请求
 */

public class XNActUserHelper {

    private static final String TAG = "XNActUserHelper";
    private Context context;
    /**
     * Written by getData and read only by the listener, so the listener reports to whichever
     * callback was stored last.
     */
    private HttpCallBack mCallback = null;

    /**
     * 获取活动用户关系列表
     *
     * @param activityGuid
     * @param pageIndex
     * @param pageSize
     * @param isOnlySign
     */
    public void getData(
            Context context,
            String activityGuid,
            int pageIndex,
            int pageSize,
            boolean isOnlySign,
            HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;
        // Parameters are appended as they are; e.g. activityGuid "a1", page 2, size 10 and
        // isOnlySign true give "?activityGuid=a1&pageIndex=2&pageSize=10&isOnlySign=true".
        String url = Api.url_activity_user_list + "?activityGuid=" + activityGuid + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize + "&isOnlySign=" + isOnlySign;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Id 1 comes back as the listener's what argument. If queuing throws, only the toast
            // below is shown and the callback is not called.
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
                // Success needs two checks: HTTP 200 first, then the statusCode field inside the
                // JSON body.
                if (response.responseCode() == 200) {
                    try {
                        // Parsing into a JSONObject first makes a non-JSON body throw here, so it
                        // lands in the catch before Gson sees it.
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jsonObject.toString());
                        Gson gson = new Gson();
                        XNActUserModel model = gson.fromJson(jsonObject.toString(), XNActUserModel.class);
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            // For example, a body with message "x" and statusCode 500 shows
                            // "x(500)". Callers receive null for any failure and must handle it.
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by the callback's own result(model) also land here, so
                        // the callback may then be called a second time with null.
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // Shows the server's message for an HTTP error. If the body is not JSON or
                        // has no message field, the catch shows the HTTP code instead, e.g.
                        // "请求失败:404".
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
