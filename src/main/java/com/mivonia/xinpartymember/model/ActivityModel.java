package com.mivonia.xinpartymember.model;

import java.io.Serializable;

/**
 * One activity as listed and shown on the detail screens. Travels as a Serializable intent extra
 * ("activitymodel_data"). PartyActivityInfoActivity also fills it with Gson from the detail reply, so
 * the field names are the JSON keys there.
 */
public class ActivityModel implements Serializable {

    private String activityGuid;
    private String title;
    private String content;
    private String address;
    private int capacity;
    /**
     * Total count of the list reply, the same on every row.
     */
    private int count;
    private String coverKey;
    private String coverUrl;
    private String createDate;
    private int sort;
    private String startDate;
    private String stopDate;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCapacity() {
        return capacity;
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStopDate() {
        return stopDate;
    }

    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
