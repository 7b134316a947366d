package com.mivonia.xinpartymember.model2;

/**
 * Reply to an image upload: the stored key and its address.
 */
public class XNUploadModel extends XNBaseModel {

    private String key;
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
