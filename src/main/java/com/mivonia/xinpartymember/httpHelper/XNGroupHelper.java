/*
 * Loads paged group lists in two ways, by parent ID or by free-text search, and hands the parsed
 * XNGroupModel to the caller. Both methods use request code 1, so one listener branch parses both
 * results identically. Each call overwrites the stored callback. After any response, the callback
 * gets the model on success or null after a toast.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNGroupModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 群帮助类
 */
public class XNGroupHelper {

    private static final String TAG = "XNGroupHelper";
    private Context context;
    /**
     * Overwritten by getData and search, and read by the listener when the response arrives.
     */
    private HttpCallBack mCallback = null;

    /***
     * 根据上级获取群列表
     */
    public void getData(Context context, String parentGuid, int pageIndex, int pageSize, HttpCallBack resultListener) {
        this.context = context;
        this.mCallback = resultListener;
        // parentGuid is added to the query as given, with no encoding.
        String url = Api.url_party + "?parentGuid=" + parentGuid + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 搜索
     */
    public void search(Context context, String content, int pageIndex, int pageSize, HttpCallBack callback) {
        this.context = context;
        this.mCallback = callback;
        // URL building is inside the try because URLEncoder.encode declares
        // UnsupportedEncodingException. A null content throws NullPointerException here, which
        // ends in the "请求错误" toast with no callback.
        try {
            // URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c".
            String url = Api.url_search_group + "?content=" + URLEncoder.encode(content, "utf-8") + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Uses the same code 1 as getData, so search results are also parsed as XNGroupModel.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }


    /**
     * Handles only request code 1. Any other code is ignored in both callbacks.
     */
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNGroupModel model = new Gson().fromJson(json.toString(), XNGroupModel.class);
                        // Delivery needs both HTTP 200 and a body statusCode of 200. Otherwise the
                        // toast reads "message(statusCode)" and result(null) follows.
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        // Invalid JSON or a Gson mismatch still calls the callback, with null.
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // A missing "message" key or a non-JSON error body makes org.json throw,
                        // so the toast falls back to "请求失败:" plus the HTTP code.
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
                    // Called after the toast on every non-200 HTTP response, whichever message was
                    // shown.
                    mCallback.result(null);
                }
            }
        }

        // 请求失败的回调
        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                // A transport failure gives a generic toast and then the same null result as a
                // server error.
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
}
