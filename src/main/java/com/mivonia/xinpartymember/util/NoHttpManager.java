/*
 * Adapts NoHttp's queue callbacks for one request. onStart shows a loading dialog, onSucceed
 * records the first stored cookie into Config before passing the response on, onFailed passes the
 * response on, and onFinish cancels the dialog. The dialog exists only when a context was given,
 * and it is shown and cancelled only if isLoading was true.
 */
package com.mivonia.xinpartymember.util;

import android.app.Dialog;
import android.content.Context;

import com.mivonia.xinpartymember.Constants;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

public class NoHttpManager<T> implements OnResponseListener<T> {
    private static final String TAG = "NoHttpManager";
    private Context context;
    private NoHttpListener<T> mListener;
    /**
     * Dialog
     */
    private Dialog mWaitDialog;
    private boolean isLoading;
    private Request<T> mRequest;

    /**
     * canCancle decides whether the user can dismiss the dialog; with a null context no dialog is
     * built and onStart and onFinish only log.
     */
    public NoHttpManager(Context context, Request<T> request, NoHttpListener<T> httpListener, boolean canCancle, boolean isLoading) {
        this.mListener = httpListener;
        this.isLoading = isLoading;
        this.mRequest = request;
        if (context != null) {
            this.context = context;

            new Constants();
            mWaitDialog = Constants.createLoadingDialog(context,"正在加载中...");
            mWaitDialog.setCancelable(canCancle);
        }

        // Logger settings are static, so every new manager switches NoHttp's debug logging on
        // under this tag.
        Logger.setDebug(true);
        Logger.setTag(TAG);

    }

    @Override
    public void onStart(int what) {
        if (context != null) {
            if (isLoading) {
                // The isShowing check avoids a second show; an exception from show is logged and
                // the request continues.
                if (mWaitDialog != null && !mWaitDialog.isShowing()) {
                    try {
                        mWaitDialog.show();
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                }
            }

        } else {
            LogUtil.e(TAG, "NoHttpManager----onStart: context = null");
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // With a null listener the response is dropped and the cookie store is not read.
        if (mListener != null) {
            LogUtil.e(TAG, "onSucceed: response:" + response);

            CookieManager cookieManager = NoHttp.getCookieManager();
            List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
            if (cookies == null || cookies.size() == 0) {
                LogUtil.e(TAG, "onSucceed: 没有cookie");
            } else {

                // Only the first cookie is kept, as the HttpCookie and its toString form,
                // overwriting any earlier value; the listener runs afterwards and so already sees
                // it.
                Config.mCookie = cookies.get(0);
                Config.cookie = cookies.get(0).toString();
            }

            mListener.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (mListener != null) {
            LogUtil.e(TAG, "onFailed: response:" + response);
            mListener.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
        if (context != null) {
            if (isLoading) {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    try {
                        // Exceptions from cancel are swallowed so onFinish never throws back into
                        // the queue.
                        mWaitDialog.cancel();

                    } catch (Exception ignored) {
                    }
                }
            }

        } else {
            LogUtil.e(TAG, "NoHttpManager----onFinish: context = null");

        }
    }
}
