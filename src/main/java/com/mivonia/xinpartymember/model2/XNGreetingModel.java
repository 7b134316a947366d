package com.mivonia.xinpartymember.model2;

import java.io.Serializable;

/**
 * A greeting card built on the device (birthday or party anniversary), not read from the
 * server. Serializable so it can travel in an Intent.
 */
public class XNGreetingModel implements Serializable {

    private String title;
    private String date;
    private String coverKey;
    private String coverUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
