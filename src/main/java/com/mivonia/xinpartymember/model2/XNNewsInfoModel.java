package com.mivonia.xinpartymember.model2;

/**
 * Details of one news item; content is HTML.
 */
public class XNNewsInfoModel extends XNBaseModel {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
