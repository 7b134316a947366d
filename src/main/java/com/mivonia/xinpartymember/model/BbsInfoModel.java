package com.mivonia.xinpartymember.model;

/**
 * One reply under a forum post. Filled by Gson from the reply list (field names are the JSON keys).
 */
public class BbsInfoModel {

    private String bbsDetailGuid;
    private String content;
    private String userName;
    private String coverUrl;
    private String createDate;
    /**
     * Number of replies of the post.
     */
    private int count;

    public String getBbsDetailGuid() {
        return bbsDetailGuid;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getCount() {
        return count;
    }
}
