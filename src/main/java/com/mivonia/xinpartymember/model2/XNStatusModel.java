package com.mivonia.xinpartymember.model2;

/**
 * Reply of the status lookups (sign-up, follow, praise, course booking): status 1 means set.
 */
public class XNStatusModel extends XNBaseModel {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
