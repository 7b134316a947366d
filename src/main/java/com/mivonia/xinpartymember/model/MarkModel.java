/*
 * Holds one branch's contact data and map position as plain fields with no logic. Only the guid,
 * name, address, phone and the two coordinates have getters. Mobile, email, fax, coverKey and
 * coverUrl can only be set here.
 */
package com.mivonia.xinpartymember.model;

/**
 * One branch shown as a marker on the map; markers carry groupGuid as their title.
 */
public class MarkModel {

    private String groupGuid;
    private String groupName;
    private String address;
    private String phone;
    private String mobile;
    private String email;
    private String fax;
    private String coverKey;
    private String coverUrl;
    /**
     * latitude and longitude are doubles that start at 0.0, so a mark whose setters never ran sits
     * at 0,0 rather than reading as missing. Nothing here flags an unset position.
     */
    private double latitude;
    private double longitude;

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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setCoverKey(String coverKey) {
        this.coverKey = coverKey;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
