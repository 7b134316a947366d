/*
 * Signs a user in to an activity by POSTing a JSON body holding userGuid and activityGuid, queued
 * under what code 1. The shared listener calls the stored callback with an XNBaseModel only when
 * the HTTP code and the body's statusCode are both 200. Every other outcome only shows a toast and
 * never calls the callback, so a caller cannot tell a failure from a reply that has not yet
 * arrived.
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

public class XNActSignHelper {

    /**
     * Log lines from this class carry the tag XNPraiseHelper.
     */
    private static final String TAG = "XNPraiseHelper";
    private HttpCallBack mCallback = null;
    private Context context;
    /**
     * @param context
     * @param userGuid 用户ID
     * @param activityGuid 活动ID
     */
    public void sign(final Context context,  final String userGuid, final String activityGuid, HttpCallBack callBack){
        this.context = context;
        mCallback = callBack;
        String url = Api.url_activity_sign;

        // The request is created before the try block, so the catch below covers only building the
        // body and queuing.
        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);

        try {
            JSONObject parame = new JSONObject();
            // Concatenating with an empty string turns a null id into the text null; for example
            // userGuid null is sent as "null".
            parame.put("userGuid",""+userGuid);
            parame.put("activityGuid",""+activityGuid);
            // The JSON object becomes the request body and is sent as JSON.
            request.setDefineRequestBodyForJson(parame);

            NoHttpCallBack.getInstance().add(context,1,request,noHttpListener,false,true);

        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener(){
        @SuppressWarnings("static-access")
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject result = new JSONObject(response.get().toString());
                        LogUtil.e(TAG,result.toString());
                        XNBaseModel model = new Gson().fromJson(result.toString(), XNBaseModel.class);
                        // Only this branch reaches the callback; the else branch and the parse
                        // catch show a toast and return without it.
                        if (model.getStatusCode() == 200){
                            mCallback.result(model);
                        }else {
                            DemoHelper.getInstance().showToast(model.getMessage()+"("+model.getStatusCode()+")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");

                    }
                }
                else {
                    // Toast text falls back to the HTTP code, such as 请求失败:403, unless the body is
                    // JSON with a message field x, which gives x(403).
                    String msg = "请求失败:" + String.valueOf(response.responseCode());
                    try {
                        Object message=new JSONObject(response.get().toString()).get("message");
                        if (message != null){
                            msg = message.toString();
                            msg = msg + "(" + String.valueOf(response.responseCode()) + ")";
                            DemoHelper.getInstance().showToast(msg);
                        }else {
                            DemoHelper.getInstance().showToast(msg);
                        }
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast(msg);
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // Transport failures show a toast but do not call the callback.
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
            }
        }
    };
}
