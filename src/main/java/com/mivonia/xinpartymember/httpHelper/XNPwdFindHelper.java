/*
 * Resets a password by posting mobile, new password and verification code to Api.url_find_pwd.
 * When the server reports success, it stores the account and an encrypted password and closes the
 * calling screen. findPwd first rejects an empty mobile or password, then saves the context,
 * mobile, password and callback in fields, and queues the request under id 1. noHttpListener reads
 * those fields when the reply arrives, so they must not change until then. The callback is called
 * only on success; every other path only shows a toast.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.util.AESUtil;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.mivonia.xinpartymember.util.SpUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNPwdFindHelper {
    private static final String TAG = "XNForgetPwdHelper";

    private Context context;
    private HttpCallBack mCallback = null;
    /**
     * Kept from findPwd so the listener can store them once the server accepts the reset; they
     * stay in memory after the call.
     */
    private String mobile, passWord;

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            // Id 1 is the only id findPwd queues.
            if (what == 1){
                if (response.responseCode() == 200){
                    try {
                        JSONObject jo = new JSONObject(response.get().toString());
                        LogUtil.e(TAG,jo.toString());
                        Gson gson = new Gson();
                        XNBaseModel xnBaseBean = gson.fromJson(jo.toString(),XNBaseModel.class);
                        // The body's statusCode must be 200. Any other value shows
                        // "message(code)", and nothing is stored or closed.
                        if (xnBaseBean.getStatusCode() == 200){
                            // Storing happens before the screen is closed and before the callback
                            // runs, so the saved account and password are already updated when the
                            // caller is notified.
                            SpUtils.putAccountString(context, ""+mobile);
                            // The password is stored in encrypted form, using AESUtil with a
                            // constant key, not as plain text.
                            SpUtils.putPwdString(context, AESUtil.enctrypt(passWord, "AES_KEY_16_CHARS"));
                            ((Activity)context).finish();
                            // Runs after finish(), so the caller's code executes while the
                            // activity is already finishing. If context is not an Activity, the
                            // cast above throws after both values are saved. The catch then shows
                            // the parse-failure toast, and this call is skipped.
                            mCallback.result(xnBaseBean);
                        }else {
                            DemoHelper.getInstance().showToast(xnBaseBean.getMessage()+"("+xnBaseBean.getStatusCode()+")");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        DemoHelper.getInstance().showToast("数据解析失败");
                    }
                }else {
                    // Shows the body message and HTTP code, or just the code when the body is not
                    // JSON or lacks "message". No callback follows.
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
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // A transport failure shows a fixed toast only.
            if (what == 1){
                DemoHelper.getInstance().showToast("请求失败");
            }
        }
    };

    public void findPwd(Context context, String mobile, String passWord, String vcode, HttpCallBack callBack){
        // mobile and passWord must not be null, since isEmpty is called on them. An empty value
        // shows a prompt and returns before any field is set or request is made. vcode is not
        // checked here.
        if (mobile.isEmpty()){
            DemoHelper.getInstance().showToast("请输入手机号");
            return;
        }else if (passWord.isEmpty()){
            DemoHelper.getInstance().showToast("请输入新密码");
            return;
        }

        // The fields are assigned only after validation passes, so a rejected call leaves the
        // values from any earlier request in place.
        this.context = context;
        this.mobile = mobile;
        this.passWord = passWord;
        mCallback = callBack;
        Request<String> request = NoHttp.createStringRequest(Api.url_find_pwd, RequestMethod.POST);

        JSONObject jo = new JSONObject();
        try {
            jo.put("mobile", ""+mobile);
            jo.put("passWord", ""+passWord);
            // The ""+ prefix makes each value a String; a null vcode is sent as the text "null".
            jo.put("vcode", ""+vcode);

            request.setDefineRequestBodyForJson(jo);

            // Queued with id 1, the id the listener handles. An exception while building the body
            // or queuing shows a toast, and no request is sent.
            NoHttpCallBack.getInstance().add(context,1,request,noHttpListener,false,true);
        }catch (Exception e){
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }
}
