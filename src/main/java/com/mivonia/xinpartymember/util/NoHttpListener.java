/*
 * Caller-side callback pair, invoked by NoHttpManager with the request's what code.
 */
package com.mivonia.xinpartymember.util;

import com.yanzhenjie.nohttp.rest.Response;

public interface NoHttpListener<T> {

    /**
     * 成功回调
     */
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

}
