/*
 * Replacement for NoHttp written for this app (NoHttp is not served by any registry):
 * callbacks of a queued request, all called on the main thread.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    /**
     * The server answered; any status code (check responseCode()).
     */
    void onSucceed(int what, Response<T> response);

    /**
     * No answer from the server (connection or I/O error); responseCode() is -1 and get() null.
     */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
