/*
 * Hands out the platform's default SSLContext and turns any failure into null.
 */
package com.mivonia.xinpartymember.adapter;

import javax.net.ssl.SSLContext;

/**
 * https访问使用的SSLContext
 */
public class SSLContextUtil {

    /**
     * 系统默认的SSLContext，取不到时返回null
     */
    public static SSLContext getDefaultSLLContext() {
        try {
            return SSLContext.getDefault();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null instead of an exception and must check for it.
            return null;
        }
    }
}
