/*
 * Loads paged course lists, either for a group or for a user, and delivers the parsed
 * XNCourseModel to the caller's HttpCallBack. getDataBygroup and getDataByuser each save the
 * callback in mCallback and build a GET URL with paging, a publish filter and a course type. Both
 * then queue the request under id 1. One listener parses every reply. The callback receives the
 * model when the HTTP code and the body statusCode are both 200, and null with an explaining toast
 * for any failure the listener handles.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNCourseModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.URLEncoder;

import org.json.JSONObject;

public class XNCourseHelper {

    private static final String TAG = "XNGroupHelper";

    private Context context;

    /**
     * Shared by both list methods. The latest call's callback receives every later id 1 reply,
     * including one still pending from an earlier call.
     */
    private HttpCallBack mCallback = null;
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            // Both list methods use id 1, so the listener cannot tell a group list from a user
            // list, and the caller must track which one it asked for.
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNCourseModel model = new Gson().fromJson(json.toString(), XNCourseModel.class);
                        // The body statusCode is checked apart from the HTTP code. A 200 reply
                        // carrying statusCode 500 and message "error" shows "error(500)" and
                        // passes null.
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
                    // A non-JSON body, or one without a message key, throws here, and the catch
                    // falls back to the code-only text.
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
            // A network failure shows a toast and then passes null to the callback.
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };


    /**
     * 获取党课列表
     * @param context
     * @param callback
     */
    public void getDataBygroup(Context context,String groupGuid,int pageIndex,int maxCount,boolean isOnlyPublish,String courseType,final HttpCallBack callback) {
        this.context = context;
        mCallback = callback;
        try {
            // Only courseType is URL-encoded as UTF-8, and the other values go in raw. A null
            // courseType makes encode throw; the catch below shows a request error and the
            // callback is never called.
            String url = Api.url_course_list+"?groupGuid="+groupGuid+"&pageIndex="+pageIndex+"&pageSize="+maxCount+"&isOnlyPublish="+isOnlyPublish+"&courseType="+ URLEncoder.encode(courseType,"utf-8");
            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Queued as id 1, which is the listener's only branch.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }


    /**
     * 获取我的党课列表
     * @param context
     * @param callback
     */
    public void getDataByuser(Context context,String userGuid,int pageIndex,int maxCount,boolean isOnlyPublish,String courseType,final HttpCallBack callback) {
        this.context = context;
        mCallback = callback;
        try {
            // Same query as getDataBygroup, but keyed by userGuid instead of groupGuid, with the
            // same encoding rules for courseType.
            String url = Api.url_course_list_byuser+"?userGuid="+userGuid+"&pageIndex="+pageIndex+"&pageSize="+maxCount+"&isOnlyPublish="+isOnlyPublish+"&courseType="+URLEncoder.encode(courseType,"utf-8");
            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }


}
