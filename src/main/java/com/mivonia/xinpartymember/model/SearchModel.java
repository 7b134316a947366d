/*
 * Holds one search hit as plain fields. Only the user name and cover key lack getters.
 */
package com.mivonia.xinpartymember.model;

/**
 * One search hit: a branch (type "group", guid is the groupGuid) or a user (type "user", guid is the
 * userGuid).
 */
public class SearchModel {

    private String guid;
    private String type;
    private String title;
    private String description;
    private String userName;
    private String coverKey;
    private String coverUrl;

    /**
     * guid alone does not say which kind of record it names, so read it together with getType().
     */
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * type is a String, so compare it with equals, as in "user".equals(getType()). Written that
     * way, a null type gives false rather than throwing.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
}
