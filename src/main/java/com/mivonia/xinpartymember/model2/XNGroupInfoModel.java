/*
 * Holds one group's details as flat fields on the reply itself, beside the statusCode and message
 * from XNBaseModel, rather than inside a nested list. It has no groupGuid field, so the caller
 * must keep the guid it asked about. Every field is a string that stays null when never set.
 */
package com.mivonia.xinpartymember.model2;

/**
 * Details of one group, given at the top level of the reply. userGuid and userName name
 * the group's leader.
 */
public class XNGroupInfoModel extends XNBaseModel {

    private String name;
    private String descrip;
    private String userGuid;
    private String userName;
    private String coverKey;
    private String coverUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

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

    public String getCoverKey() {
        return coverKey;
    }

    public void setCoverKey(String coverKey) {
        this.coverKey = coverKey;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
