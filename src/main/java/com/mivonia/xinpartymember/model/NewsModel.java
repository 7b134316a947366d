/*
 * Holds one news item as plain fields with getters and setters and no logic. It is a Serializable
 * extra with no serialVersionUID, so its JVM-computed id changes whenever the fields change.
 */
package com.mivonia.xinpartymember.model;

import java.io.Serializable;

/**
 * One news item, passed to NewsInfoActivity as a Serializable extra ("newsmodel_data").
 */
public class NewsModel implements Serializable {

    private String newsGuid;
    private String title;
    /**
     * HTML body, or a link starting with http:// or https://.
     */
    private String content;
    private String description;
    private String source;
    private String coverKey;
    private String coverUrl;
    private String createDate;
    /**
     * Publish date.
     */
    private String pDate;
    private int praiseCount;
    private int studyCount;
    private int count;

    public String getNewsGuid() {
        return newsGuid;
    }

    public void setNewsGuid(String newsGuid) {
        this.newsGuid = newsGuid;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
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

    /**
     * The accessors keep the lowercase p of the field name pDate, so they read getpDate and
     * setpDate rather than getPDate.
     */
    public String getpDate() {
        return pDate;
    }

    public void setpDate(String pDate) {
        this.pDate = pDate;
    }

    /**
     * praiseCount and studyCount start at 0. studyCount has a getter but no setter.
     */
    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
