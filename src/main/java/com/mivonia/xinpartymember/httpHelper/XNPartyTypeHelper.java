/*
 * Requests one page of records from the endpoint in Api.url_party_fee_type and returns them as an
 * XNPartyTypeModel, or null, through an HttpCallBack. getData saves the callback, builds the paged
 * GET URL and queues it with id 1. The noHttpListener decodes the reply and uses the saved
 * callback to report success or failure. The helper holds a single callback, so overlapping
 * getData calls all report to the last one registered.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNPartyTypeModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNPartyTypeHelper {
    private static final String TAG = "XNPartyTypeHelper";

    private Context context;
    /**
     * Assigned by getData just before the request is queued, and read on every id-1 reply. Calling
     * getData again replaces it.
     */
    private HttpCallBack mCallback = null;

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            // Id 1 is the only request id getData uses, so replies with any other id are dropped.
            if (what == 1){
                if (response.responseCode() == 200){
                    try {
                        // Parsing and Gson mapping share one try block, so any failure in either,
                        // including a non-JSON body, leads to the parse-failure toast and a null
                        // result.
                        JSONObject jo = new JSONObject(response.get().toString());
                        LogUtil.e(TAG,jo.toString());
                        Gson gson = new Gson();
                        XNPartyTypeModel partyTypeBean = gson.fromJson(jo.toString(),XNPartyTypeModel.class);
                        // The body's statusCode decides the outcome, not the HTTP code. For
                        // example, HTTP 200 with statusCode 500 and message M shows "M(500)" and
                        // returns null.
                        if (partyTypeBean.getStatusCode() == 200){
                            mCallback.result(partyTypeBean);
                        }else {
                            DemoHelper.getInstance().showToast(partyTypeBean.getMessage()+"("+partyTypeBean.getStatusCode()+")");
                            mCallback.result(null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                }else {
                    // On a non-200 HTTP reply, shows the body's message with the code appended. A
                    // missing "message" key makes JSONObject.get throw, and the catch then shows
                    // only the code.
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

                    // The caller gets null after any non-200 HTTP reply, whichever toast was
                    // shown.
                    mCallback.result(null);
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // A failed transport also ends in a fixed toast and null.
            if (what == 1){
                DemoHelper.getInstance().showToast("请求失败");
                mCallback.result(null);
            }
        }
    };

    public void getData(Context context,int pageIndex,int pageSize, HttpCallBack callBack){
        this.context = context;
        mCallback = callBack;

        // Example: pageIndex 1 and pageSize 20 give Api.url_party_fee_type +
        // "?pageIndex=1&pageSize=20".
        String url = Api.url_party_fee_type+"?pageIndex="+pageIndex+"&pageSize="+pageSize;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        try{
            // Must use the same id 1 the listener checks. A failure to queue shows a toast and
            // never calls the callback.
            NoHttpCallBack.getInstance().add(context,1,request,noHttpListener,false,true);
        }catch (Exception e){
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }
}
