/*
 * Holds one row of a consult thread as plain fields with getters and setters and no logic. String
 * fields stay null and int fields stay 0 until a setter runs.
 */
package com.mivonia.xinpartymember.model;

/**
 * One row of the consult detail list: the question itself or one of its answers.
 */
public class ConsultInfoModel {

    private String consultDetailGuid;
    private String content;
    private String userName;
    private String coverUrl;
    private String createDate;
    private int count;
    /**
     * Row kind for ConsultInfoAdapter: 0 the question, 1 an answer.
     */
    private int type;

    public String getConsultDetailGuid() {
        return consultDetailGuid;
    }

    public void setConsultDetailGuid(String consultDetailGuid) {
        this.consultDetailGuid = consultDetailGuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * createDate is kept as the String it was given. Nothing here parses it as a date.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    /**
     * type starts at 0, so a row built without this call reads as the question, and an answer row
     * must call setType(1). ConsultModel, by contrast, starts its type at 1.
     */
    public void setType(int type) {
        this.type = type;
    }
}
