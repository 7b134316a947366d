/*
 * Sends follow requests through the shared NoHttpCallBack queue: a status check, an add, a delete
 * and a paged list. One listener handles every response and picks a branch by the request code: 1
 * parses XNStatusModel, 2 parses XNBaseModel for both add and delete, and 3 parses XNFollowModel.
 * Each request method overwrites the stored callback, so a response goes to whichever callback was
 * set last. If a second request starts before the first answers, the first result reaches the
 * second caller. The callback runs only when the HTTP code and the body's statusCode are both 200.
 * Every other outcome ends in a toast, and the caller gets nothing.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNFollowModel;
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

/**
 * 关注帮助类
 */
public class XNFollowHelper {

    /**
     * Tag that LogUtil uses when logging each successful response body.
     */
    private static final String TAG = "XNPraiseHelper";
    private Context context;
    /**
     * Set by every request method and read only inside noHttpListener. It stays null until a
     * request method has run.
     */
    private HttpCallBack mCallback = null;

    /**
     * 关注状态
     */
    public void status(Context context, String userGuid, String followedGuid, HttpCallBack callback) {
        this.context = context;
        this.mCallback = callback;
        // The IDs are placed directly into the query, e.g. "...?userGuid=u1&followedGuid=u2".
        String url = Api.url_follow_status + "?userGuid=" + userGuid + "&followedGuid=" + followedGuid;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Request code 1 routes the response to the XNStatusModel branch of noHttpListener. If
            // enqueueing throws, only a toast appears and the callback is never called.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 添加关注
     *
     * @param userGuid     当前登录用户
     * @param followedGuid 被关注
     */
    public void add(Context context, String userGuid, String followedGuid, HttpCallBack callback) {
        this.context = context;
        this.mCallback = callback;
        String url = Api.url_follow_add;
        Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
        try {
            // String concatenation turns a null ID into the text "null" rather than a JSON null.
            JSONObject parame = new JSONObject();
            parame.put("userGuid", "" + userGuid);
            parame.put("followedGuid", "" + followedGuid);
            request.setDefineRequestBodyForJson(parame);
            // Code 2 is shared with delete, so both calls parse into XNBaseModel and cannot be
            // told apart in the listener.
            NoHttpCallBack.getInstance().add(context, 2, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 取消关注
     */
    public void delete(Context context, String userGuid, String followedGuid, HttpCallBack callback) {
        this.context = context;
        this.mCallback = callback;
        // Unlike add, delete sends its IDs as query parameters instead of a JSON body.
        String url = Api.url_follow_delete + "?userGuid=" + userGuid + "&followedGuid=" + followedGuid;
        Request request = NoHttp.createStringRequest(url, RequestMethod.DELETE);
        try {
            NoHttpCallBack.getInstance().add(context, 2, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    /**
     * 关注列表
     */
    public void list(Context context, String userGuid, int pageIndex, int pageSize, HttpCallBack callback) {
        this.context = context;
        this.mCallback = callback;
        // pageIndex and pageSize are sent exactly as given, with no range check.
        String url = Api.url_follow_list + "?userGuid=" + userGuid + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        Request request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try {
            // Request code 3 selects the XNFollowModel branch.
            NoHttpCallBack.getInstance().add(context, 3, request, noHttpListener, false, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }


    /**
     * One listener serves all four requests. It knows which parse to use only from the code passed
     * to NoHttpCallBack.add.
     */
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                // A result reaches the caller only when HTTP 200 is followed by a body statusCode
                // of 200.
                if (response.responseCode() == 200) {
                    try {
                        // The body is first parsed as a JSONObject, so non-JSON text throws into
                        // the parse-failure toast. It is then written back to a string for Gson.
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNStatusModel model = new Gson().fromJson(json.toString(), XNStatusModel.class);
                        // When the body statusCode is not 200, the toast reads
                        // "message(statusCode)", e.g. "xxx(500)", and the callback is not called.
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
                        // org.json's get throws if "message" is missing. A missing key or a
                        // non-JSON body therefore lands in the catch, which shows only the HTTP
                        // code. A 404 whose body holds message "x" shows "x(404)".
                        Object message = new JSONObject(response.get().toString()).get("message");
                        if (message != null) {
                            String errorMessage = message.toString();
                            DemoHelper.getInstance().showToast(errorMessage + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                    }
                }
            } else if (what == 2) {
                // Same flow as code 1, but the body is parsed into XNBaseModel for add and delete.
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
                        Object message = new JSONObject(response.get().toString()).get("message");
                        if (message != null) {
                            String errorMessage = message.toString();
                            DemoHelper.getInstance().showToast(errorMessage + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                    }
                }
            } else if (what == 3) {
                // Same flow again, parsing the paged follow list into XNFollowModel.
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, json.toString());
                        XNFollowModel model = new Gson().fromJson(json.toString(), XNFollowModel.class);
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
                        Object message = new JSONObject(response.get().toString()).get("message");
                        if (message != null) {
                            String errorMessage = message.toString();
                            DemoHelper.getInstance().showToast(errorMessage + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                    }
                }
            }
        }

        // 请求失败的回调
        @Override
        public void onFailed(int what, Response response) {
            // Transport failures for every request code end in this single toast. The stored
            // callback is not called.
            DemoHelper.getInstance().showToast("请求失败");
        }
    };
}
