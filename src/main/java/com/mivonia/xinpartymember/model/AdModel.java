package com.mivonia.xinpartymember.model;

import java.io.Serializable;

/**
 * One banner ad, built from the tapped slide and passed to AdInfoActivity as a Serializable extra.
 * content holds the link, which carries the news id after "newsGuid=".
 */
public class AdModel implements Serializable {

    private String adGuid;
    private String title;
    private String content;
    private String coverUrl;
    private String createDate;

    public void setAdGuid(String adGuid) {
        this.adGuid = adGuid;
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
}
