/*
 * Fetches one page of detail entries for a consultation and passes the parsed XNConsultDetailModel
 * to a caller's HttpCallBack. getDataByconsultGuid stores the callback, then builds a GET URL and
 * queues it with request id 1 on NoHttpCallBack. All of that runs inside one try, so any throw
 * while creating or queuing the request ends in a toast. The anonymous listener hands over the
 * model when both the HTTP code and the body's statusCode are 200. Otherwise it shows a toast and
 * passes null.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNConsultDetailModel;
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
 * 咨询详情列表远程数据请求
 */

public class XNConsultDetailHelper {

    private static final String TAG = "XNConsultDetailHelper";
    private Context context;
    /**
     * Written on each request and read by the listener when the reply arrives, so only the most
     * recent caller is notified.
     */
    private HttpCallBack mCallback = null;

    /**
     * 按咨询Guid分页获取详情列表
     *
     * @param context
     * @param consultGuid
     * @param callBack
     */
    public void getDataByconsultGuid(
            Context context,
            String consultGuid,
            int pageIndex,
            int pageSize,
            HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;

        try {
            // The guid is appended as it is; e.g. consultGuid "c9", page 1 and size 15 give
            // "?consultGuid=c9&pageIndex=1&pageSize=15".
            String url = Api.url_consult_detail_list + "?consultGuid=" + consultGuid + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Id 1 is echoed back as the listener's what argument, and the listener ignores other
            // ids.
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
                // HTTP 200 is checked first, then the statusCode field inside the body.
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jsonObject.toString());
                        Gson gson = new Gson();
                        XNConsultDetailModel model = gson.fromJson(jsonObject.toString(), XNConsultDetailModel.class);
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            // For example, message "x" with statusCode 404 shows "x(404)", and
                            // then null is passed.
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        // Reached on malformed JSON and on exceptions from result(model); after
                        // either, the callback also gets null.
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {

                    try {
                        // Shows the server's message with the HTTP code when the error body is
                        // JSON with a message field. Otherwise the catch shows e.g. "请求失败:500".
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

                    // Null follows each non-200 HTTP response, once the toast is shown.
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
