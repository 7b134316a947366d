/*
 * Queries, adds and deletes a user's link to an activity. status sends a GET under what code 1,
 * add POSTs a JSON body and delete sends a DELETE with ids in the query string, both under what
 * code 2. Each method stores the context and callback in fields, and one shared listener reads
 * them when the reply arrives. What code 1 replies decode to XNStatusModel and what code 2 replies
 * to XNBaseModel. The callback runs only when the HTTP code and the body's statusCode are both
 * 200; every failure path shows a toast and never calls the callback.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNStatusModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNActStatusHelper {

    private static final String TAG = "XNActStatusHelper";
    /**
     * Overwritten by each of the three methods, so the listener reports to the callback of the
     * last method called.
     */
    private HttpCallBack mCallback = null;
    private Context context;

    /**
     *
     * @param activityGuid 活动的ID
     * @param userGuid 用户的ID
     * @param callBack
     */
    public void status(final Context context,  final String userGuid, final String activityGuid, HttpCallBack callBack){

        this.context = context;
        mCallback = callBack;

        // Ids are appended as given; for example u1 and a1 give ?userGuid=u1&activityGuid=a1.
        String url = Api.url_activity_user_status+"?userGuid="+userGuid+"&activityGuid="+activityGuid;

        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);

        try {
            // What code 1 sends this reply to the XNStatusModel branch of the listener.
            NoHttpCallBack.getInstance().add(context,1,request,noHttpListener,false,true);

        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     *
     * @param activityGuid 活动的ID
     * @param userGuid 用户的ID
     * @param callBack
     */
    public void add(final Context context,  final String userGuid, final String activityGuid, HttpCallBack callBack){

        this.context = context;
        mCallback = callBack;
        String url = Api.url_activity_user_add;

        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);

        try {
            JSONObject parame = new JSONObject();
            // Both ids are sent as text, and a null id becomes the string null.
            parame.put("userGuid",""+userGuid);
            parame.put("activityGuid",""+activityGuid);
            request.setDefineRequestBodyForJson(parame);

            // What code 2 routes the reply to the XNBaseModel branch, which delete shares.
            NoHttpCallBack.getInstance().add(context,2,request,noHttpListener,false,true);

        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     *
     * @param activityGuid 活动的ID
     * @param userGuid 用户的ID
     * @param callBack
     */
    public void delete(final Context context,  final String userGuid, final String activityGuid, HttpCallBack callBack){

        this.context = context;
        mCallback = callBack;

        // Unlike add, delete carries the ids in the query string rather than in a body.
        String url = Api.url_activity_user_delete+"?userGuid="+userGuid+"&activityGuid="+activityGuid;

        Request request = NoHttp.createStringRequest(url, RequestMethod.DELETE);

        try {
            // It shares what code 2 with add, so the listener cannot tell an add reply from a
            // delete reply, and both reach the same callback field.
            NoHttpCallBack.getInstance().add(context,2,request,noHttpListener,false,true);
        } catch (Exception e) { DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener(){
        @SuppressWarnings("static-access")
        @Override
        public void onSucceed(int what, Response response) {
            // Status branch: the body is parsed as JSON, logged and decoded into XNStatusModel;
            // text that is not JSON shows the parse-failure toast.
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject result = new JSONObject(response.get().toString());
                        LogUtil.e(TAG,result.toString());
                        XNStatusModel model = new Gson().fromJson(result.toString(), XNStatusModel.class);
                        // A 200 reply whose body carries another statusCode shows the server
                        // message with that code, for example msg(401), and skips the callback.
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
                    // Fallback toast text is the HTTP code, such as 请求失败:404; a JSON body with a
                    // message field x gives x(404) instead.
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
            else if (what == 2) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject result = new JSONObject(response.get().toString());
                        LogUtil.e(TAG,result.toString());
                        XNBaseModel model = new Gson().fromJson(result.toString(), XNBaseModel.class);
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
                    // Same message rule as the status branch: a message field from the body if
                    // present, otherwise the HTTP code.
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
            // Both request kinds report a transport failure with the same toast and no callback.
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
            }
            else if (what == 2) {
                DemoHelper.getInstance().showToast("请求失败");
            }
        }
    };
}
