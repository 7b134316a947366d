/*
 * Keeps one XNLoginModel.XNLoginUserInfoModel in a process-wide singleton that is created lazily.
 * Callers store it with setUserInfo and read it with getUserInfo, which returns null until it is
 * set.
 */
package com.mivonia.xinpartymember.model2;

public class XNUserInfo {
    private static XNUserInfo instance = null;

    private XNLoginModel.XNLoginUserInfoModel userInfo;

    private XNUserInfo(){
    }

    /**
     * Synchronized so that concurrent first calls still create exactly one instance.
     */
    public static synchronized XNUserInfo getInstance() {
        if(instance == null)
            instance = new XNUserInfo();
        return instance;
    }

    public XNLoginModel.XNLoginUserInfoModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(XNLoginModel.XNLoginUserInfoModel userInfo) {
        this.userInfo = userInfo;
    }
}
