/*
 * Fetches one group's details by ID, or runs a paged group search, and parses either response as
 * XNGroupInfoModel. Both methods send request code 1, so the search response goes through the same
 * parse as the details response. Each call replaces the stored callback. Once a response arrives,
 * the callback gets the model on success or null after a toast on any failure.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNGroupInfoModel;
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
 * 群信息帮助类
 */
public class XNGroupInfoHelper {

    private static final String TAG = "XNGroupInfoHelper";
    private Context context;
    /**
     * Assigned by each public method and read by the listener, so only the most recent caller is
     * notified.
     */
    private HttpCallBack mCallback = null;


    /**
     * Looks up a single group. groupGuid is added to the query unencoded.
     */
    public void getData(Context context, String groupGuid, HttpCallBack resultListener) {
        this.context = context;
        this.mCallback = resultListener;
        String url = Api.url_group_info + "?groupGuid=" + groupGuid;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Code 1 routes to the XNGroupInfoModel branch. If enqueueing throws, only a toast
            // appears.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }


    /**
     * Calls the group search endpoint but shares code 1, so its results are parsed as
     * XNGroupInfoModel rather than as a list model.
     */
    public void searchForRegister(Context context, String content, int pageIndex, int pageSize, HttpCallBack resultListener) {
        this.context = context;
        this.mCallback = resultListener;
        // Content is percent-encoded into the query string.
        String url = Api.url_search_group + "?content=" + Uri.encode(content) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        // Uri.encode turns "a b&c" into "a%20b%26c". A null content gives null, which
        // concatenation writes as "content=null".
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }


    /**
     * Dispatches on request code 1 only. Any other code is ignored in both callbacks.
     */
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNGroupInfoModel model = new Gson().fromJson(json.toString(), XNGroupInfoModel.class);
                        // Both HTTP 200 and body statusCode 200 are needed. Otherwise the toast
                        // reads "message(statusCode)" and null is delivered.
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        // A body that is not valid JSON, or that Gson cannot map, still ends in
                        // result(null).
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // org.json's get throws when "message" is absent, so such bodies fall
                        // through to the toast with only the HTTP code. E.g. a 403 with no message
                        // shows "请求失败:403".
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
                    // Called after every non-200 HTTP toast, so the caller always gets exactly one
                    // result for a received response.
                    mCallback.result(null);
                }
            }
        }

        // 请求失败的回调
        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                // Transport failures for code 1 give a generic toast followed by null.
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
}
