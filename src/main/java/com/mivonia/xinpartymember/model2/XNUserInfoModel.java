/*
 * Holds one user's profile fields directly on the model, beside what XNBaseModel carries: name,
 * mobile, jobs, description, birthday, a list of tag strings, and a cover image key with its URL.
 * All members are plain getters and setters with no validation.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * Profile of one user, given at the top level of the reply. tags stays null when the body
 * has none.
 */
public class XNUserInfoModel extends XNBaseModel {

    private String name;
    private String mobile;
    private String jobs;
    /**
     * setTags keeps the given list itself, so later changes to it show through getTags.
     */
    private ArrayList<String> tags;
    private String descrip;
    /**
     * A plain string; nothing here checks its format.
     */
    private String birthDay;
    /**
     * coverKey and coverUrl are set separately, so nothing keeps them describing the same image.
     */
    private String coverKey;
    private String coverUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJobs() {
        return jobs;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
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
