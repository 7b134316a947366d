package com.mivonia.xinpartymember.model2;

/**
 * Details of one course; content is the text, or the media address for video and audio.
 */
public class XNCourseInfoModel extends XNBaseModel {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
