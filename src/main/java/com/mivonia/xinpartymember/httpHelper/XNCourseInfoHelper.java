/*
 * Fetches the details of one course by its GUID and returns them to the caller as an
 * XNCourseInfoModel. getInfo saves the callback, sends a GET with courseGuid in the query under
 * request id 1, and the listener parses the reply. The callback gets the model only when the HTTP
 * code and the body statusCode are both 200. It gets null with a toast for any failure the
 * listener handles. An exception while queuing shows a toast and makes no callback.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNCourseInfoModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNCourseInfoHelper {

    private static final String TAG = "XNCourseInfoHelper";

    private Context context;

    /**
     * Written by getInfo and read when the reply arrives. A second getInfo before the first reply
     * sends that reply to the new callback.
     */
    private HttpCallBack mCallback = null;
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        // Parsing to JSONObject first sends a malformed body to the catch, which
                        // reports a parse failure and passes null.
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());

                        XNCourseInfoModel model = new Gson().fromJson(json.toString(), XNCourseInfoModel.class);

                        // For example, a body with statusCode 404 and message "missing" shows
                        // "missing(404)" and passes null.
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
                        // For a non-200 HTTP reply the toast shows the body's message with the
                        // code. A non-JSON body or a missing message key throws, and the catch
                        // falls back to the generic text.
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        Object message = jsonObject.get("message");
                        if (message != null) {
                            String jsonMessage = message.toString();
                            DemoHelper.getInstance().showToast(jsonMessage + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }
                    } catch (Exception ee) {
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

    /**
     * 获取党课详细信息
     * @param context
     * @param doCourseGuid
     * @param callback
     */
    public void getInfo(Context context, String doCourseGuid, final HttpCallBack callback) {
        this.context = context;
        mCallback = callback;

        try {
            // The parameter doCourseGuid is sent as courseGuid and concatenated without URL
            // encoding.
            String url = Api.url_course_info + "?courseGuid=" + doCourseGuid;
            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

}
