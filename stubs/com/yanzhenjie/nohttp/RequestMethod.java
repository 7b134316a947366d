/*
 * Replacement for NoHttp written for this app (NoHttp is not served by any registry):
 * the HTTP methods the app's requests use.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST, DELETE
}
