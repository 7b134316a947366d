/*
 * Replacement for NoHttp written for this app (NoHttp is not served by any registry):
 * status code and parsed body of a finished request.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final int mResponseCode;
    private final T mResult;

    Response(int responseCode, T result) {
        this.mResponseCode = responseCode;
        this.mResult = result;
    }

    /**
     * HTTP status code, or -1 when no answer was received.
     */
    public int responseCode() {
        return mResponseCode;
    }

    public T get() {
        return mResult;
    }

    @Override
    public String toString() {
        return mResponseCode + " " + mResult;
    }
}
