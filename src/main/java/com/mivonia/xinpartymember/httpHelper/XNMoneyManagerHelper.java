/*
 * Fetches the order data for one group and year with a GET query and returns the parsed model
 * through the callback. getOrderByYear stores the callback in a field that the listener reads
 * later, so the latest call's callback receives any pending reply. Success requires HTTP 200 and a
 * body statusCode of 200; every other outcome shows a toast and passes null to the callback.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNMoneyManagerModel;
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
 * 资金管理
 */
public class XNMoneyManagerHelper {
    private static final String TAG = "XNMoneyManagerHelper";
    private Context context;

    private HttpCallBack mCallback = null;

    /**
     * 根据年份获取数据
     *
     * @param callBack
     */
    public void getOrderByYear(Context context, String groupGuid, String year, HttpCallBack callBack) {
        this.context = context;
        mCallback = callBack;
        // For example, groupGuid g and year y give ?groupGuid=g&year=y; the values are not
        // encoded.
        String param = "?groupGuid=" + groupGuid + "&year=" + year;
        String url = Api.url_order_byyear + param;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Request code 1 ties this request to the single branch in the listener.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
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
                        XNMoneyManagerModel model = new Gson().fromJson(json.toString(), XNMoneyManagerModel.class);
                        // The body status is checked separately because the HTTP code alone can be
                        // 200 while the body reports an error.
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
                        // shows the HTTP code instead.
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

                    // Callers get null exactly once for any non-200 HTTP reply.
                    mCallback.result(null);
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
                // A transport failure also passes null.
                mCallback.result(null);
            }
        }
    };
}
