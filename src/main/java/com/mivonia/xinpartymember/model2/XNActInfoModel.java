/*
 * Holds one activity's details as plain fields with a getter and setter for each, on top of what
 * it inherits from XNBaseModel. Unlike MienModel, the title field here is called name, and it
 * carries content rather than descrip.
 */
package com.mivonia.xinpartymember.model2;

/**
 * Details of one activity, given at the top level of the reply.
 */
public class XNActInfoModel extends XNBaseModel {

    private String name;
    private String content;
    private String address;
    /**
     * capacity reads 0 until it is set.
     */
    private int capacity;
    /**
     * status starts at 0, and this class sets out no meaning for its values.
     */
    private int status;
    /**
     * startDate and stopDate are Strings as received. Nothing here parses them or checks that the
     * start comes first.
     */
    private String startDate;
    private String stopDate;
    private String coverKey;
    private String coverUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
