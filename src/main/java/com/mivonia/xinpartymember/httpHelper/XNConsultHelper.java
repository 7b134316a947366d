/*
 * Fetches one page of a user's consult records over HTTP and hands the parsed XNConsultModel to
 * the caller's HttpCallBack. getDataByuser stores the callback in a field, builds a GET URL and
 * queues it with NoHttpCallBack under request id 1, and the shared listener later routes the
 * response by that id. Each reply the listener handles for id 1 ends in a result call with either
 * the model or null, and any failure also shows a toast through DemoHelper.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNConsultModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNConsultHelper {

    private static final String TAG = "XNConsultHelper";

    private Context context;

    /**
     * Set on every getDataByuser call and read only when a reply arrives. A second call made
     * before the first reply lands sends that earlier reply to the newer callback.
     */
    private HttpCallBack mCallback = null;
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            // Only request id 1 is handled, and a reply under any other id makes no callback.
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        // Parsing to JSONObject first sends malformed text to the catch below, and
                        // the object is then re-serialized for Gson.
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNConsultModel model = new Gson().fromJson(json.toString(), XNConsultModel.class);
                        // The HTTP code and the body's statusCode are checked separately. A 200
                        // reply whose body holds statusCode 401 and message "expired" shows
                        // "expired(401)" and passes null.
                        if (model.getStatusCode() == 200) {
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
                    // For a non-200 reply the toast uses the body's message with the HTTP code. A
                    // body that is not JSON, or has no message key, throws, and the catch falls
                    // back to the generic text with the code.
                    try {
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
            // A network-level failure for id 1 shows a toast and passes null without reading any
            // body.
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };

    /**
     * 获取用户咨询列表
     * @param context
     * @param callback
     */
    public void getDataByuser(Context context,String useGuid,int pageIndex,int maxCount,String consultType,final HttpCallBack callback) {
        this.context = context;
        mCallback = callback;
        try {
            String url = Api.url_consult_byuser+"?userGuid="+useGuid+"&pageIndex="+pageIndex+"&pageSize="+maxCount;
            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Id 1 ties this request to the only branch the listener handles.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

}
