/*
 * Fetches the details of one activity with a GET request, queued under what code 1, and decodes
 * the reply into XNActInfoModel. getInfo stores the context and callback in fields, and the
 * listener reads them when the reply arrives. The callback gets the model only when both the HTTP
 * code and the body's statusCode are 200. Parse errors, other status codes and transport failures
 * each show a toast and then pass null.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNActInfoModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNActInfoHelper {

    private static final String TAG = "XNActInfoHelper";
    private HttpCallBack mCallback = null;
    private Context context;

    /**
     * 获取活动详情
     * @param context
     * @param activityGuid 活动ID
     * @param callBack
     */
    public void getInfo(final Context context,  final String activityGuid, HttpCallBack callBack){
        this.context = context;
        mCallback = callBack;
        try{
            // The activity id is appended as given; for example activityGuid a1 gives
            // ?activityGuid=a1.
            String url = Api.url_activity_info+"?activityGuid="+activityGuid;
            Request request = NoHttp.createStringRequest(url, RequestMethod.GET);

            // The listener acts only on what code 1, so this value must stay in step with the
            // check inside onSucceed.
            NoHttpCallBack.getInstance().add(context,1,request,noHttpListener,false,true);

        } catch (Exception e) { DemoHelper.getInstance().showToast("请求错误");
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
                        // Parsing to JSONObject first both validates the body and produces the
                        // text that is logged and then decoded by Gson.
                        JSONObject result = new JSONObject(response.get().toString());
                        LogUtil.e(TAG,result.toString());
                        XNActInfoModel model = new Gson().fromJson(result.toString(), XNActInfoModel.class);
                        // The body's statusCode decides success; a 200 HTTP reply whose body says
                        // otherwise shows the server message with its code and passes null.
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
                }
                else {
                    // Holds the fallback toast, such as 请求失败:500; a JSON body with a message field
                    // x replaces it with x(500).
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
                DemoHelper.getInstance().showToast("请求失败");
                // Transport failure also passes null, so callers can stop waiting whatever goes
                // wrong.
                mCallback.result(null);
            }
        }
    };
}
