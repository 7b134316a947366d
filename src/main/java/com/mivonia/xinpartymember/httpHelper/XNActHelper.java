/*
 * Loads activity lists with GET requests, filtered either by group or by user, and queues each
 * request through NoHttpCallBack under what code 1. Both loaders first store the context and
 * callback in fields, and one shared listener reads those fields when the reply arrives, so it
 * reports to whichever callback was stored last. A reply is handed on as an XNActModel only when
 * the HTTP code and the body's statusCode are both 200. Every other outcome shows a toast and
 * passes null.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNActModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNActHelper {

    private static final String TAG = "XNActHelper";
    /**
     * Set by each loader and read by the listener; it is null until a loader has run.
     */
    private HttpCallBack mCallback = null;
    private Context context;

    /**
     * 加载
     * @param groupGuid 绑定组的ID
     * @param pageIndex 页标
     * @param pageSize 每页数据长度
     * @param isOnlyPublish 是否只是显示公共的
     */
    public void getDataBygroup(final Context context, final String groupGuid,  int pageIndex,  final int pageSize, boolean isOnlyPublish, HttpCallBack callBack){

        this.context = context;
        mCallback = callBack;

        try{

            // Values are concatenated as given, with no URL encoding; for example groupGuid g1,
            // page 2, size 20, false gives
            // ?groupGuid=g1&pageIndex=2&pageSize=20&isOnlyPublish=false.
            String url = Api.url_activity_list+"?groupGuid="+groupGuid+"&pageIndex="+pageIndex+"&pageSize="+pageSize+"&isOnlyPublish="+isOnlyPublish;

            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);

            // What code 1 is the tag the listener checks for; both loaders use it, so their
            // replies are parsed the same way.
            NoHttpCallBack.getInstance().add(context,1,request,noHttpListener,false,true);

        } catch (Exception e) {
            // Reached when building or queuing the request throws; the callback is not called in
            // this case.
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 加载
     * @param userGuid 用户ID
     * @param pageIndex 页标
     * @param pageSize 每页数据长度
     */
    public void getDataByuser(final Context context, final String userGuid,  int pageIndex,  final int pageSize, HttpCallBack callBack){

        this.context = context;
        mCallback = callBack;

        try{

            // For example userGuid u1, page 1, size 30 gives ?userGuid=u1&pageIndex=1&pageSize=30.
            String url = Api.url_activity_list_my+"?userGuid="+userGuid+"&pageIndex="+pageIndex+"&pageSize="+pageSize;

            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);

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
            if (what == 1){
                if (response.responseCode() == 200) {
                    try {
                        // The body is parsed as JSON first, so text that is not JSON lands in the
                        // catch, which shows the parse-failure toast and passes null.
                        JSONObject result = new JSONObject(response.get().toString());
                        LogUtil.e(TAG,result.toString());
                        XNActModel model = new Gson().fromJson(result.toString(), XNActModel.class);
                        // The body's own statusCode is checked separately from the HTTP code; a
                        // 200 response carrying another statusCode still ends in a toast and null.
                        if (model.getStatusCode() == 200){
                            mCallback.result(model);
                        }else {
                            DemoHelper.getInstance().showToast(model.getMessage()+"("+model.getStatusCode()+")");
                            mCallback.result(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);

                    }
                }else {
                    // The toast defaults to the HTTP code, such as 请求失败:404; if the body is JSON
                    // with a message field x, it becomes x(404), and otherwise the default is
                    // shown.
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
                    mCallback.result(null);
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                // Transport failure: a toast is shown and null is passed, so the caller always
                // hears back.
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };
}
