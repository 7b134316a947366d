/*
 * Requests one page of groups for a user and delivers the parsed XNGroupByUserModel to the
 * caller's HttpCallBack. After a response arrives, every outcome calls result exactly once: with
 * the model on success, or with null after a toast on any failure. Because the callback lives in a
 * field that getData overwrites, overlapping calls send both results to the latest caller.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNGroupByUserModel;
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
 * 按用户查询群帮助类
 */
public class XNGroupByUserHelper {

    private static final String TAG = "XNGroupByUserHelper";
    private Context context;
    /**
     * Replaced on each getData call and read by the listener, which assumes getData ran first.
     */
    private HttpCallBack mCallback = null;

    /***
     * 根据用户获取群列表
     */
    public void getData(Context context, String userGuid, int pageIndex, int pageSize, HttpCallBack resultListener) {
        this.context = context;
        this.mCallback = resultListener;
        // userGuid and the paging values are added to the query unencoded and unchecked.
        String url = Api.url_group_byuser + "?userGuid=" + userGuid + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Request code 1 is the only code the listener handles.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            // If enqueueing fails, the caller gets a toast but no result(null), so a waiting
            // screen is not notified.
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
                        XNGroupByUserModel model = new Gson().fromJson(json.toString(), XNGroupByUserModel.class);
                        // Both the HTTP code and the body statusCode must be 200 before the model
                        // is delivered.
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            // A null result tells the caller the server rejected the request. The
                            // toast has already shown "message(statusCode)".
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        // Parse failures also end in result(null), so the caller always hears back
                        // once a response arrives.
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // A missing "message" key makes org.json throw, so the catch shows only
                        // the HTTP code.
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
                    // Runs after either toast, so every non-200 HTTP response also gives null.
                    mCallback.result(null);
                }
            }
        }

        // 请求失败的回调
        @Override
        public void onFailed(int what, Response response) {
            // Transport failures for code 1 report null the same way as a server error.
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
}
