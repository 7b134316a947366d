/*
 * Fetches one page of a user's tasks, either the user's own list or the list open for claiming,
 * and hands the parsed XNTaskModel to an HttpCallBack. Both public methods build a GET path from
 * the user GUID, page index and page size, store the context and callback, and queue the request
 * under the same id 1, so one listener handles either reply identically. Each listener branch for
 * id 1 ends in a callback call, with the model on full success and null otherwise.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNTaskModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNTaskHelper {
    private final static String TAG = "XNGroupHelper";
    private Context context;
    /**
     * Shared by both fetch methods; a second fetch on this instance before the first answers
     * replaces it, so both replies go to the newer callback.
     */
    private HttpCallBack mCallback = null;

    /**
     * 任务
     *
     * @param context
     * @param userGuid  用户GUID
     * @param pageIndex 页标
     * @param pageSize  每页数量
     * @param httpCallBack
     */
    public void getTodo(Context context, String userGuid, int pageIndex, int pageSize, HttpCallBack httpCallBack) {
        // Fields are set first, since the listener reads mCallback when the reply comes.
        this.context = context;
        this.mCallback = httpCallBack;
        // Example: userGuid "u1", pageIndex 2 and pageSize 10 give Api.url_todo + "/u1/2/10"; the
        // ints are written in decimal and nothing is encoded.
        String url = Api.url_todo + "/" + userGuid + "/" + pageIndex + "/" + pageSize;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Id 1 again, so the listener cannot tell this reply from one sent by getTodoClaim.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, false);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 可认领任务
     *
     * @param context
     * @param userGuid  用户GUID
     * @param pageIndex 页标
     * @param pageSize  每页数量
     * @param httpCallBack
     */
    public void getTodoClaim(Context context, String userGuid, int pageIndex, int pageSize, HttpCallBack httpCallBack) {
        this.context = context;
        this.mCallback = httpCallBack;
        // Same shape as getTodo with Api.url_todo_claim as the base, e.g. "/u1/1/20" appended for
        // page 1 of 20.
        String url = Api.url_todo_claim + "/" + userGuid + "/" + pageIndex + "/" + pageSize;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, false);
        } catch (Exception e) {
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
                            XNTaskModel taskModel = new Gson().fromJson(jsonObject.toString(), XNTaskModel.class);
                            // Example: statusCode 401 with message "m" shows "m(401)" and passes
                            // null.
                            if (taskModel.getStatusCode() == 200) {
                                mCallback.result(taskModel);
                            } else {
                                DemoHelper.getInstance().showToast(taskModel.getMessage() + "(" + taskModel.getStatusCode() + ")");
                                mCallback.result(null);
                            }
                        } catch (Exception e) {
                            // Reached on malformed JSON, a Gson mismatch, or an exception from the
                            // success callback; reports null.
                            e.printStackTrace();
                            DemoHelper.getInstance().showToast("数据解析失败");
                            mCallback.result(null);
                        }
                    }else{
                        try {
                            // A non-200 body may still hold a message; without one, or if it is
                            // not JSON, the catch shows "请求失败:" and the code.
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
                        // Runs after either toast, so the caller is always told of an HTTP error.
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
                    // Network failure: null goes to the caller after the toast.
                    mCallback.result(null);
                    break;
            }
        }
    };
}
