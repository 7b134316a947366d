/*
 * Holds one contact as plain fields with a getter and setter for each, and no logic.
 */
package com.mivonia.xinpartymember.model;

/**
 * One contact. ContactAvtivity fills it from the JSON of the user list; logoUrl comes from the key coverUrl.
 */
public class UserModel {

    private String userGuid;
    private String userName;
    private String mobile;
    /**
     * easemobUserName is kept as given. Nothing here checks it.
     */
    private String easemobUserName;
    /**
     * The JSON key is coverUrl, so a mapper that matches keys to field names by name, such as
     * Gson, would leave this field null. The code that fills it has to copy that key across
     * itself.
     */
    private String logoUrl;

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEasemobUserName() {
        return easemobUserName;
    }

    public void setEasemobUserName(String easemobUserName) {
        this.easemobUserName = easemobUserName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
