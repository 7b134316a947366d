/*
 * Sends a push request to Api.url_push as a JSON POST carrying alias, content and type, then
 * reports an XNBaseModel through an HttpCallBack. add stores the callback and queues the request
 * under id 1, and noHttpListener handles the reply. The callback runs only when the body's
 * statusCode is 200. Every failure path shows a toast and never calls back.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNPushHelper {
    private static final String TAG = "XNPushHelper";

    private Context context;
    /**
     * Set by add and read only on a successful id-1 reply. It is never called with null.
     */
    private HttpCallBack mCallback = null;

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            // Only id 1 is queued by add, so other ids are ignored.
            if (what == 1){
                if (response.responseCode() == 200){
                    try {
                        JSONObject jo = new JSONObject(response.get().toString());
                        LogUtil.e(TAG,jo.toString());
                        Gson gson = new Gson();
                        XNBaseModel xnBaseBean = gson.fromJson(jo.toString(), XNBaseModel.class);
                        // Requires statusCode 200 in the body. Any other value, for example 400
                        // with message M, shows "M(400)" and the callback is skipped.
                        if (xnBaseBean.getStatusCode() == 200){
                            mCallback.result(xnBaseBean);
                        }else {
                            DemoHelper.getInstance().showToast(xnBaseBean.getMessage()+"("+xnBaseBean.getStatusCode()+")");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                    }
                }else {
                    // For non-200 HTTP codes, shows the body message with the code appended. If
                    // the body is not JSON or has no "message" key, JSONObject.get or the parse
                    // throws and only the code is shown.
                    try {
                        JSONObject jo = new JSONObject(response.get().toString());
                        Object msgObj = jo.get("message");
                        if (msgObj!=null){
                            String msg = msgObj.toString();
                            DemoHelper.getInstance().showToast(msg+"("+response.responseCode()+")");
                        }else {
                            DemoHelper.getInstance().showToast("请求失败:"+response.responseCode());
                        }
                    }catch (Exception e){
                        DemoHelper.getInstance().showToast("请求失败:"+response.responseCode());
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // A transport failure shows a fixed toast and does not notify the caller.
            if (what == 1){
                DemoHelper.getInstance().showToast("请求失败");
            }
        }
    };

    public void add(Context context, String alias, String content, String type, HttpCallBack callBack){
        this.context = context;
        mCallback = callBack;

        String url = Api.url_push;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        try {
            JSONObject jo = new JSONObject();
            // Each value is prefixed with "" so it is stored as a String; a null alias, content or
            // type becomes the text "null".
            jo.put("alias", ""+alias);
            jo.put("content", ""+ content);
            jo.put("type", ""+ type);
            // The JSON object is sent as the request body of the POST.
            request.setDefineRequestBodyForJson(jo);

            // Queued under id 1 to match the listener. Any exception while building or queuing
            // shows a toast instead.
            NoHttpCallBack.getInstance().add(context,1,request,noHttpListener,false,true);
        }catch (Exception e){
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }
}
