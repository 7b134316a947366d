package com.mivonia.xinpartymember.model;

import java.io.Serializable;

/**
 * One consult question. Filled by Gson in ConsultFragment (field names are the JSON keys) or by
 * MyConsultActivity, and passed to ConsultInfoActivity as a Serializable extra.
 */
public class ConsultModel implements Serializable {

    private String consultGuid;
    private String content;
    private String userGuid;
    private String userName;
    private String coverKey;
    private String coverUrl;
    private String createDate;
    private int count;
    /**
     * Row kind for ConsultAdapter: 1 a question, 0 the ask button row. Starts at 1, so a question
     * parsed by Gson without a "type" key shows as a question.
     */
    private int type = 1;

    public String getConsultGuid() {
        return consultGuid;
    }

    public void setConsultGuid(String consultGuid) {
        this.consultGuid = consultGuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setType(int type) {
        this.type = type;
    }
}
