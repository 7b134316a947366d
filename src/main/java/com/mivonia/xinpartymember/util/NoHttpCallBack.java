/*
 * Process-wide entry point for sending NoHttp requests. Callers get the lazily created singleton
 * and call add. That attaches an SSL socket factory and queues the request on one shared queue,
 * with a NoHttpManager adapting the queue's callbacks to the caller's listener.
 */
package com.mivonia.xinpartymember.util;

import android.content.Context;

import com.mivonia.xinpartymember.adapter.NoSSLv3SocketFactory;
import com.mivonia.xinpartymember.adapter.SSLContextUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import javax.net.ssl.SSLContext;

public class NoHttpCallBack {
    private static final String TAG = "NoHttpCallBack";
    private static NoHttpCallBack callService;
    private final RequestQueue mQueue;
    private NoHttpCallBack() {
        mQueue = NoHttp.newRequestQueue();
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances and two queues.
     */
    public static synchronized NoHttpCallBack getInstance() {

        if (callService == null) {
            callService = new NoHttpCallBack();
        }
        return callService;
    }

    /**
     * canCanclem and isLoading are unboxed into the manager's boolean parameters, so they must not
     * be null.
     */
    public <T> void add(Context context, int what, Request<T> request, NoHttpListener<T> httpListener, Boolean canCanclem, Boolean isLoading) {


        //加入https访问证书
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        // When no SSL context is available the request is not queued and no listener callback
        // fires.
        if (sslContext != null) {
            request.setSSLSocketFactory(new NoSSLv3SocketFactory(sslContext.getSocketFactory()));

            LogUtil.e(TAG, "add: request.url = " + request.url());
            mQueue.add(what, request, new NoHttpManager<T>(context, request, httpListener, canCanclem, isLoading));

        }
    }

}
