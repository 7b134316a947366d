/*
 * Runs a paged user search against the server and hands the parsed result back to the caller.
 * search builds a GET URL from the encoded query and page numbers, then queues it through
 * NoHttpCallBack under request code 1. When the reply arrives, the shared noHttpListener parses it
 * into an XNUserSearchModel. The listener reads mCallback only at reply time, so a second search
 * on the same instance before the first reply sends both replies to the newer callback. Each
 * outcome the listener handles on code 1 ends in a result call, with null standing for any failure
 * after a toast.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNUserSearchModel;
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

public class XNUserSearchHelper {
    private static final String TAG = "XNUserSearchHelper";

    private Context context;

    /**
     * pageIndex and pageSize are passed through unchecked. The request is only queued here, so the
     * result arrives later through the callback and never as a return value.
     */
    public void search(Context context, String content, int pageIndex, int pageSize, HttpCallBack callback) {
        this.context = context;
        mCallback = callback;

        try {
            // URLEncoder form-encodes the query, e.g. "li ming" becomes "li+ming". Its checked
            // encoding exception is why the URL is built inside the try. A failure here shows a
            // toast, and the callback is not called.
            String url = Api.url_user_search + "?content=" + URLEncoder.encode(content, "utf-8") + "&pageIndex=" + pageIndex +
                    "&pageSize=" + pageSize;
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Request code 1 must match the what check in the listener, or the reply is ignored.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);

        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private HttpCallBack mCallback = null;

    // <editor-fold defaultstate="collapsed" desc="接口请求响应方法">
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                // Only HTTP 200 replies are parsed into a model; other codes go to the error
                // branch below.
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jsonObj.toString());

                        // Gson maps the re-serialized JSON text onto the model. The body's own
                        // statusCode, not the HTTP code, then decides success.
                        XNUserSearchModel searchModel = new Gson().fromJson(jsonObj.toString(), XNUserSearchModel.class);
                        if (searchModel.getStatusCode() == 200) {
                            mCallback.result(searchModel);
                        } else {
                            // A business error shows the server message with its code, e.g.
                            // message "no data" with status 404 shows "no data(404)", and then
                            // null is reported.
                            DemoHelper.getInstance().showToast(searchModel.getMessage() + "(" + searchModel.getStatusCode() + ")");
                            mCallback.result(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        // org.json get throws when "message" is absent, so that case reaches the
                        // catch and shows only the HTTP code.
                        Object objMsg = jsonObject.get("message");
                        if (objMsg != null) {
                            String strMsg = objMsg.toString();
                            DemoHelper.getInstance().showToast(strMsg + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }

                    } catch (Exception exe) {
                        DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                    }

                    mCallback.result(null);
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                // A transport failure has no parsed body, so only a generic toast is shown before
                // null is reported.
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
    // </editor-fold>
}
