package com.mivonia.xinpartymember.model;

import java.io.Serializable;

/**
 * One common question (FAQ). Filled by Gson in ConsultNormalFragment (field names are the JSON keys) or
 * by MyCommonConsultActivity, and passed to ConsultNormalInfoActivity as a Serializable extra.
 */
public class ConsultNormalModel implements Serializable {

    private String consultCommonGuid;
    private String title;
    /**
     * HTML body shown in the web view.
     */
    private String content;
    private String createDate;
    private int viewCount;
    private int count;
    /**
     * Shown as text in the list.
     */
    private String type;

    public String getConsultCommonGuid() {
        return consultCommonGuid;
    }

    public void setConsultCommonGuid(String consultCommonGuid) {
        this.consultCommonGuid = consultCommonGuid;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }
}
