/*
 * Replacement for NoHttp written for this app (NoHttp is not served by any registry):
 * entry point that makes string requests and request queues and holds the cookie manager
 * shared by every request.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.charset.Charset;

public class NoHttp {
    private static CookieManager sCookieManager;

    /**
     * Sets up the cookie manager; called once from the Application. The context is not needed by
     * this replacement.
     */
    public static void initialize(Context context) {
        getCookieManager();
    }

    /**
     * Cookies from every response are stored here and sent with every later request.
     */
    public static synchronized CookieManager getCookieManager() {
        if (sCookieManager == null) {
            sCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        }
        return sCookieManager;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    /**
     * A request whose result is the response body as UTF-8 text.
     */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parseResponse(byte[] body) {
                return new String(body, Charset.forName("UTF-8"));
            }
        };
    }
}
