/*
 * Reads and changes a user's booking on a course: status reads the booking state, add books the
 * course and delete cancels it, all through one shared NoHttpListener. status uses request id 1,
 * and its reply is parsed into XNStatusModel. add and delete both use id 2 and are parsed into
 * XNBaseModel, so the listener cannot tell a booking reply from a cancellation reply. Each call
 * stores its callback in mCallback before queuing. The callback fires only when both the HTTP code
 * and the body statusCode are 200, and every failure path here shows a toast and leaves the
 * callback uncalled.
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

public class XNCourseBookHelper {

    private static final String TAG = "XNCourseBookHelper";

    private Context context;

    /**
     * Overwritten by each of the three calls. A reply that arrives after a later call goes to that
     * later callback, whichever request produced it.
     */
    private HttpCallBack mCallback = null;
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            // Id 1 is the status reply.
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());

                        // Gson maps the re-serialized JSON onto XNStatusModel. Malformed body text
                        // has already thrown at the JSONObject step above and is reported as a
                        // parse failure.
                        XNStatusModel model = new Gson().fromJson(json.toString(), XNStatusModel.class);

                        // A body statusCode other than 200 is shown as message(code), for example
                        // "not found(404)", and the caller receives no callback.
                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                    }
                } else {
                    // For a non-200 HTTP reply the toast prefers the body's message with the HTTP
                    // code. If the body is not JSON or has no message key, JSONObject throws and
                    // the catch shows the generic text with the code.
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
                }
            } else if (what == 2) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());

                        XNBaseModel model = new Gson().fromJson(json.toString(), XNBaseModel.class);

                        if (model.getStatusCode() == 200) {
                            mCallback.result(model);
                        } else {
                            DemoHelper.getInstance().showToast(model.getMessage() + "(" + model.getStatusCode() + ")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                    }
                } else {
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
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
            } else if (what == 2) {
                DemoHelper.getInstance().showToast("请求失败");
            }
        }
    };


    /**
     * 获取状态
     * @param context
     * @param userGuid
     * @param courseGuid
     * @param callback
     */
    public void status(Context context,String userGuid,String courseGuid, final HttpCallBack callback) {
        this.context = context;
        mCallback = callback;

        // Both GUIDs are concatenated into the query as given, without URL encoding.
        String url = Api.url_course_book_status + "?userGuid=" + userGuid + "&courseGuid=" + courseGuid;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Only the queuing call is inside the try, so building the URL and the request above it is
        // not guarded.
        try {
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 学员报名
     * @param userGuid
     * @param courseGuid
     */
    public void add(Context context,String userGuid,String courseGuid, final HttpCallBack callback) {
        this.context = context;
        mCallback = callback;

        String url = Api.url_course_book;
        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
        try {
            // The body is a JSON object with userGuid and courseGuid. The "" + prefix turns a null
            // argument into the text "null" instead of dropping the field.
            JSONObject parame = new JSONObject();
            parame.put("userGuid", "" + userGuid);
            parame.put("courseGuid", "" + courseGuid);
            request.setDefineRequestBodyForJson(parame);

            // Sent as id 2, so the listener parses the reply as XNBaseModel.
            NoHttpCallBack.getInstance().add(context, 2, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 学员取消报名
     * @param userGuid
     * @param courseGuid
     * @param callback
     */
    public void delete(Context context,String userGuid,String courseGuid,final HttpCallBack callback) {
        this.context = context;
        mCallback = callback;

        // Cancellation carries both GUIDs in the query string of a DELETE rather than in a body.
        String url = Api.url_course_book_cancle+"?userGuid="+userGuid+"&courseGuid="+courseGuid;
        Request request = NoHttp.createStringRequest(url, RequestMethod.DELETE);
        try {
            // Also id 2, so it shares the listener branch used by add.
            NoHttpCallBack.getInstance().add(context, 2, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

}
