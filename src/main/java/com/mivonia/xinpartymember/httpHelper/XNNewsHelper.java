/*
 * Loads a page of news items or the detail of one item, using two GET requests that share one
 * listener and one callback field. getData tags its request with code 1 and expects XNNewsModel;
 * getInfo uses code 2 and expects XNNewsInfoModel. The callback gets whichever model matches the
 * request, so callers must cast to the right type. If both methods run before their replies
 * arrive, both replies go to the callback stored by the later call. Every failure path shows a
 * toast and passes null.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNNewsInfoModel;
import com.mivonia.xinpartymember.model2.XNNewsModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNNewsHelper {
    private static final String TAG = "XNNewsHelper";
    private Context context;

    private HttpCallBack mCallback = null;

    /**
     * 获取资讯
     *
     * @param groupGuid    组织Guid
     * @param pageIndex    页索引
     * @param pageSize     每页行数
     * @param isOnlyPublish 是否仅显示已发布的信息
     * @param callBack
     */
    public void getData(Context context, String groupGuid, int pageIndex, int pageSize, boolean isOnlyPublish, HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;
        // Values are appended as they are, and the boolean prints as true or false; for example,
        // g, 1, 20, true gives ?groupGuid=g&pageIndex=1&pageSize=20&isOnlyPublish=true.
        String param = "?groupGuid=" + groupGuid + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&isOnlyPublish=" + isOnlyPublish;
        String url = Api.url_news_list + param;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Code 1 routes the reply to the list branch, which parses it into XNNewsModel.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 获取资讯详情
     *
     * @param newsGuid 资讯Guid
     * @param callBack
     */
    public void getInfo(Context context, String newsGuid, HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;
        String param = "?newsGuid=" + newsGuid;
        String url = Api.url_news_info + param;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Code 2 routes the reply to the detail branch, which parses it into XNNewsInfoModel.
            NoHttpCallBack.getInstance().add(context, 2, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            // The request code is the only thing that decides which model type the JSON is mapped
            // into.
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNNewsModel model = new Gson().fromJson(json.toString(), XNNewsModel.class);
                        // Both the HTTP code and the body statusCode must be 200 before the model
                        // is handed over.
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // A body that is not JSON or has no message key falls to the catch, which
                        // shows only the HTTP code.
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

                    // The list request always ends with null after any non-200 HTTP reply.
                    mCallback.result(null);
                }
            } else if (what == 2) {
                // The detail branch repeats the list branch's checks but maps the body to the
                // detail model.
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNNewsInfoModel model = new Gson().fromJson(json.toString(), XNNewsInfoModel.class);
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        // A body that is not JSON or has no message key falls to the catch, which
                        // shows only the HTTP code.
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

                    // The detail request also ends with null after any non-200 HTTP reply.
                    mCallback.result(null);
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // Unlike onSucceed, this does not check the request code, so a failure of either
            // request shows the toast and passes null.
            DemoHelper.getInstance().showToast("请求失败");
            mCallback.result(null);
        }
    };

}
