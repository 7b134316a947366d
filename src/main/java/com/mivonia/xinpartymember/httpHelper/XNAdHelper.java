/*
 * Loads advertisement pages for a group and searches groups open for registration, returning
 * results to a caller's HttpCallBack. Both public methods store the callback in a shared field,
 * build a GET URL and queue it on NoHttpCallBack with request id 1. One anonymous listener handles
 * both responses. It parses each successful body as XNAdModel and passes the model on when the
 * body's statusCode is 200; otherwise it shows a toast and passes null. Because the callback field
 * is shared, the latest call decides who receives any pending response.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNAdModel;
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
 * 广告远程数据请求
 */

public class XNAdHelper {

    private static final String TAG = "XNAdHelper";
    private Context context;
    /**
     * Written by getData and searchForRegister, and read only by the listener.
     */
    private HttpCallBack mCallback = null;

    /**
     * 获取广告数据
     *
     * @param context
     * @param groupGuid
     * @param pageIndex
     * @param pageSize
     * @param isOnlyPublish
     * @param callBack
     */
    public void getData(
            Context context,
            String groupGuid,
            int pageIndex,
            int pageSize,
            boolean isOnlyPublish,
            HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;
        // groupGuid is appended as it is; e.g. groupGuid "g1", page 1, size 20 and isOnlyPublish
        // false give "?groupGuid=g1&pageIndex=1&pageSize=20&isOnlyPublish=false".
        String url = Api.url_ad + "?groupGuid=" + groupGuid + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize + "&isOnlyPublish=" + isOnlyPublish;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // If queuing throws, only the toast appears and the callback is never called for this
            // request.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 搜索可注册的组织
     *
     * @param context
     * @param content
     * @param pageIndex
     * @param pageSize
     * @param callBack
     */
    public void searchForRegister(Context context,
                                  String content,
                                  int pageIndex,
                                  int pageSize,
                                  HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;
        // content is percent-encoded. This and getData both use request id 1, so the listener
        // cannot tell their responses apart.
        String url = Api.url_search_group + "?content=" + Uri.encode(content) + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * Shared by both request methods, so search results are also parsed as XNAdModel.
     */
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            //请求成功
            if (what == 1) {
                // HTTP status is checked first, then the statusCode field inside the body.
                if (response.responseCode() == 200) {
                    try {
                        // A body that is not valid JSON throws here and is handled by the catch
                        // below.
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jsonObject.toString());
                        Gson gson = new Gson();
                        XNAdModel model = gson.fromJson(jsonObject.toString(), XNAdModel.class);
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            // For example, statusCode 403 with message "x" shows "x(403)", and the
                            // caller then gets null.
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by the callback's own result(model) also land here,
                        // after which the callback is called again with null.
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // Reads the server's message for the HTTP error. If the body is not JSON
                        // or lacks message, the catch shows the code, e.g. "请求失败:500".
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

                    // The caller receives null for each non-200 HTTP response, after the toast.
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
