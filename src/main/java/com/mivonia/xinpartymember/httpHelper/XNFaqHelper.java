/*
 * Fetches a page of common consult entries for a group and returns them to the caller as an
 * XNFaqModel. getCommon saves the callback, builds a GET URL with groupGuid, pageIndex and
 * pageSize, and queues it under request id 1 for the shared listener. That listener passes the
 * model only when both the HTTP code and the body statusCode are 200. It passes null with a toast
 * for parse errors, error codes and network failures.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNFaqModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNFaqHelper {

    private static final String TAG = "XNFaqHelper";

    private Context context;

    /**
     * Set by getCommon and read when the reply arrives. A second call before the first reply sends
     * that reply to the newer callback.
     */
    private HttpCallBack mCallback = null;
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        // Gson reads the re-serialized JSON, and malformed text has already thrown
                        // at the JSONObject step.
                        XNFaqModel model = new Gson().fromJson(json.toString(), XNFaqModel.class);
                        // The body status is checked separately: statusCode 403 with message
                        // "denied" shows "denied(403)" and yields null.
                        if (model.getStatusCode()==200){
                            mCallback.result(model);
                        } else {
                            DemoHelper.getInstance().showToast(model.getMessage()+"("+model.getStatusCode()+")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        // A non-JSON body or a missing message key throws here, and the catch
                        // shows the generic text with the HTTP code.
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
     * pageSize in the query takes maxCount, and all values are concatenated without URL encoding.
     */
    public void getCommon(Context context,String groupGuid,int pageIndex,int maxCount, final HttpCallBack callback) {
        this.context = context;
        mCallback = callback;

        try {
            String url = Api.url_consult_common+"?groupGuid="+groupGuid+"&pageIndex="+pageIndex+"&pageSize="+maxCount;
            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

}
