/*
 * Claims a task for a user with a GET whose path carries the task id and user GUID, and reports
 * the outcome through an HttpCallBack. claim stores the context and callback, then queues the
 * request under id 1; the listener checks the HTTP code and then the body's statusCode. Each
 * listener branch for id 1 ends by calling the callback: the parsed XNBaseModel on full success
 * and null in every other case, so callers must handle null.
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

public class XNTaskClaimHelper {
    private final static String TAG = "XNTaskClaimHelper";
    private Context context;
    /**
     * Replaced by each claim call; the listener reports to whichever callback was stored last.
     */
    private HttpCallBack mCallback = null;

    /**
     * 任务认领
     *
     * @param context
     * @param id
     * @param userGuid     用户GUID
     * @param httpCallBack
     */
    public void claim(Context context, String id, String userGuid, HttpCallBack httpCallBack) {
        this.context = context;
        this.mCallback = httpCallBack;
        // Example: id "7" and userGuid "u1" give Api.url_claim + "/7/u1"; values are joined as
        // plain text, so a "/" inside one would add another path segment.
        String url = Api.url_claim + "/" + id + "/" + userGuid;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Id 1 must match case 1 in the listener.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            // On this path no callback is made, unlike the listener's failure branches.
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            switch (what) {
                case 1:
                    if(response.responseCode() == 200){
                        try {
                            JSONObject jsonObject = new JSONObject(response.get().toString());
                            LogUtil.e(TAG, jsonObject.toString());
                            XNBaseModel baseModel = new Gson().fromJson(jsonObject.toString(), XNBaseModel.class);
                            // Example: HTTP 200 with statusCode 403 and message "m" shows "m(403)"
                            // and then passes null.
                            if (baseModel.getStatusCode() == 200) {
                                mCallback.result(baseModel);
                            } else {
                                DemoHelper.getInstance().showToast(baseModel.getMessage() + "(" + baseModel.getStatusCode() + ")");
                                mCallback.result(null);
                            }
                        } catch (Exception e) {
                            // Parse errors, and exceptions thrown by the success callback, end
                            // here with a null result.
                            e.printStackTrace();
                            DemoHelper.getInstance().showToast("数据解析失败");
                            mCallback.result(null);
                        }
                    }else{
                        try {
                            // The body of a non-200 reply is probed for message; a non-JSON body
                            // or a missing key drops to the catch, for example "请求失败:500".
                            Object message = new JSONObject(response.get().toString()).get("message");
                            String errorMessage = message.toString();
                            if(errorMessage != null){
                                DemoHelper.getInstance().showToast(errorMessage + "(" + response.responseCode() + ")");
                            }else{
                                DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                            }
                        }catch (Exception e){
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }
                        // Called after either toast, so the caller always learns of the HTTP
                        // failure.
                        mCallback.result(null);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            switch (what) {
                case 1:
                    DemoHelper.getInstance().showToast("请求失败");
                    // Transport failure is reported to the caller as null.
                    mCallback.result(null);
                    break;
            }
        }
    };
}
