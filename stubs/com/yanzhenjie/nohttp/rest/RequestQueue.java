/*
 * Replacement for NoHttp written for this app (NoHttp is not served by any registry):
 * runs requests on background threads and delivers their callbacks on the main thread.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NoHttp-request");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the request; listener gets onStart, then onSucceed (any status code) or onFailed (no
     * answer), then onFinish, each with what.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                Response<T> response;
                boolean succeed;
                try {
                    response = request.execute();
                    succeed = true;
                    Logger.d(request.url() + " -> " + response.responseCode());
                } catch (Exception e) {
                    response = new Response<>(-1, null);
                    succeed = false;
                    Logger.d(request.url() + " -> " + e);
                }
                final Response<T> result = response;
                final boolean ok = succeed;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ok) {
                                listener.onSucceed(what, result);
                            } else {
                                listener.onFailed(what, result);
                            }
                        } finally {
                            listener.onFinish(what);
                        }
                    }
                });
            }
        });
    }
}
