/*
 * Uploads a bitmap as the "file" part of a POST and passes the server's parsed XNUploadModel to an
 * HttpCallBack. getData wraps the bitmap in a BitmapBinary whose progress goes to
 * onUploadListener, which only logs it, and queues the request under id 1 through NoHttpCallBack.
 * The response listener then checks the HTTP code and the body's statusCode, calling the callback
 * with the model on full success and with null on every other outcome for id 1.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNUploadModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.BitmapBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class XNUploadHelper {
    private final static String TAG = "XNUploadHelper";
    private Context context;
    /**
     * Replaced on each getData call; the reply goes to the latest callback.
     */
    private HttpCallBack mCallback = null;

    /**
     * 上传文件
     */
    public void getData(Context context, Bitmap bitmap, HttpCallBack httpCallBack) {
        this.context = context;
        this.mCallback = httpCallBack;
        BitmapBinary binaries = new BitmapBinary(bitmap, null);
        // Upload id 1 matches the request id used below, though the upload listener does not look
        // at the id.
        binaries.setUploadListener(1, onUploadListener);

        Request request = NoHttp.createStringRequest(Api.url_upload, RequestMethod.POST);
        // Sent under the form field name "file".
        request.add("file", binaries);
        // There is no try/catch here, unlike the other helpers, so an exception while queuing
        // reaches the caller of getData and the callback is not called.
        NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, true, true);
    }

    /**
     * Only onProgress does anything; start, cancel, finish and error events are ignored here.
     */
    OnUploadListener onUploadListener = new OnUploadListener() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onCancel(int what) {
        }

        @Override
        public void onProgress(int what, int progress) {
            // Logged at error level once per progress event.
            Log.e(TAG, "onProgress: progress = " + progress);
        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onError(int what, Exception exception) {

        }
    };
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            switch (what) {
                case 1:
                    if(response.responseCode() == 200){
                        try {
                            JSONObject jsonObject = new JSONObject(response.get().toString());
                            LogUtil.e(TAG, jsonObject.toString());
                            XNUploadModel uploadModel = new Gson().fromJson(jsonObject.toString(), XNUploadModel.class);
                            // Example: statusCode 413 with message "m" shows "m(413)" and passes
                            // null.
                            if (uploadModel.getStatusCode() == 200) {
                                mCallback.result(uploadModel);
                            } else {
                                DemoHelper.getInstance().showToast(uploadModel.getMessage() + "(" + uploadModel.getStatusCode() + ")");
                                mCallback.result(null);
                            }
                        } catch (Exception e) {
                            // Malformed or mismatched JSON, or an exception from the callback,
                            // ends here with null.
                            e.printStackTrace();
                            DemoHelper.getInstance().showToast("数据解析失败");
                            mCallback.result(null);
                        }
                    }else{
                        try {
                            // Even a failed reply is probed for message; if absent or not JSON,
                            // the catch shows for example "请求失败:500".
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
                        // After either toast the caller gets null.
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
                    // Transport failure: toast, then null.
                    mCallback.result(null);
                    break;
            }
        }
    };
}
