/*
 * Holds one row of a branch page as plain fields with no logic. The activity guid, title,
 * description, address, user name and cover URL can be read back. Capacity, count, cover key, the
 * three dates, sort and status have setters only.
 */
package com.mivonia.xinpartymember.model;

/**
 * One row of a branch page: row 0 is the branch itself (no activityGuid), the others its activities.
 */
public class MienModel {

    /**
     * activityGuid starts null. For row 0, which the class comment says has none, getActivityGuid
     * therefore returns null unless something sets it.
     */
    private String activityGuid;
    private String title;
    private String descrip;
    private String address;
    private String userName;
    private int capacity;
    private int count;
    private String coverKey;
    private String coverUrl;
    private String createDate;
    private int sort;
    /**
     * startDate and stopDate are kept as the Strings given. Nothing here parses or compares them.
     */
    private String startDate;
    private String stopDate;
    /**
     * status starts at 0, and this class defines no values for it.
     */
    private int status;

    public String getActivityGuid() {
        return activityGuid;
    }

    public void setActivityGuid(String activityGuid) {
        this.activityGuid = activityGuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setCount(int count) {
        this.count = count;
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

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
