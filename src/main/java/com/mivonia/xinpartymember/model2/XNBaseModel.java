package com.mivonia.xinpartymember.model2;

/**
 * Common part of every reply: the body's own statusCode (200 means success, whatever the
 * HTTP code) and the server's message.
 */
public class XNBaseModel {

    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
