package com.mivonia.xinpartymember.model;

import java.io.Serializable;

/**
 * One forum post of the list. Filled by Gson from the list reply (field names are the JSON keys) and
 * passed to BbsInfoActivity as a Serializable extra. Title and content hold emoji as Unicode escapes.
 */
public class BbsModel implements Serializable {

    private String bbsGuid;
    private String title;
    private String content;
    private String userName;
    private String coverUrl;
    private int commentCount;
    private String lastComment;

    public String getBbsGuid() {
        return bbsGuid;
    }

    public String getTitle() {
        return title;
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

    public int getCommentCount() {
        return commentCount;
    }

    public String getLastComment() {
        return lastComment;
    }
}
