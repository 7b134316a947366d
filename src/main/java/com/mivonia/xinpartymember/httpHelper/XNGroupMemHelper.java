/*
 * Requests one page of a group's members and passes the parsed XNGroupMemModel to the caller's
 * HttpCallBack. getData stores the callback in a field, and the listener reads it when the
 * response arrives. Once a response is received, the caller gets either the model or null, after a
 * toast that explains the failure.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNGroupMemModel;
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
 * 群用户列表帮助类
 */
public class XNGroupMemHelper {

    private static final String TAG = "XNGroupMemHelper";
    private Context context;
    /**
     * Replaced on every getData call, so overlapping requests all report to the latest callback.
     */
    private HttpCallBack mCallback = null;

    /***
     * 获取群成员列表
     */
    public void getData(Context context, String groupGuid, int pageIndex, int pageSize, HttpCallBack resultListener) {
        this.context = context;
        this.mCallback = resultListener;
        // groupGuid, pageIndex and pageSize go into the query as given, without encoding or range
        // checks.
        String url = Api.url_mien_user_list + "?groupGuid=" + groupGuid + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Code 1 is the only request code this helper's listener handles.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            // An enqueue failure gives only a toast. The callback is never called for it.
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
                        XNGroupMemModel model = new Gson().fromJson(json.toString(), XNGroupMemModel.class);
                        // Members are delivered only when the HTTP code and the body statusCode
                        // are both 200.
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                            // A server-side rejection shows "message(statusCode)" and then reports
                            // null.
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        // JSON or Gson errors are reported as null after the parse-failure toast.
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // A missing "message" key makes org.json throw, so the catch shows only
                        // the HTTP code, e.g. "请求失败:500".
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
                    // Runs after whichever toast was shown, so every non-200 HTTP response gives
                    // null.
                    mCallback.result(null);
                }
            }
        }

        // 请求失败的回调
        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                // A transport failure for code 1 ends the same way as a server error: generic
                // toast, then null.
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
}
