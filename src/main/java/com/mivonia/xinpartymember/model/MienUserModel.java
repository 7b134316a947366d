/*
 * Holds one user as plain fields with no logic. Only the guid, name, cover URL, tags and jobs can
 * be read back.
 */
package com.mivonia.xinpartymember.model;

import java.util.ArrayList;

/**
 * One member of a branch or one followed user.
 */
public class MienUserModel {

    private String userGuid;
    private String userName;
    private String userMobile;
    private String coverKey;
    private String coverUrl;
    private String createDate;
    /**
     * setTags stores the caller's list itself, not a copy, so later changes to that list show
     * through getTags. The field is null until set.
     */
    private ArrayList<String> tags;
    /**
     * jobs is a single String, unlike tags, which is a list.
     */
    private String jobs;
    /**
     * count starts at 0 and has only a setter.
     */
    private int count;

    public String getUserGuid() {
        return userGuid;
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

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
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

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getJobs() {
        return jobs;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
