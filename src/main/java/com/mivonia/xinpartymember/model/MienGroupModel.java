/*
 * Holds one branch's profile as plain fields with getters and setters and no logic. As a
 * Serializable extra it travels whole, so every field must itself be serializable, and all of them
 * are String or int. When only groupGuid was set, the other String getters return null and
 * memberCount and count read 0.
 */
package com.mivonia.xinpartymember.model;

import java.io.Serializable;

/**
 * One branch (支部) of the mien lists. Passed to MienPageActivity as a Serializable extra
 * ("miengroupmodel_data"); often only groupGuid is set and the rest is fetched there.
 */
public class MienGroupModel implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing
     * the fields changes it.
     */
    private String groupGuid;
    private String groupName;
    private String descrip;
    private String address;
    private String phone;
    private String email;
    private String fax;
    private String userGuid;
    private String userName;
    private String coverKey;
    private String coverUrl;
    private String createDate;
    /**
     * memberCount and count have setters only, so they can be stored here but not read back
     * through this class.
     */
    private int memberCount;
    private int count;

    public String getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(String groupGuid) {
        this.groupGuid = groupGuid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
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

    public void setCoverKey(String coverKey) {
        this.coverKey = coverKey;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
