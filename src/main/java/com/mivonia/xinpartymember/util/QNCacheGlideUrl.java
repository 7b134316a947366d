/*
 * Gives Glide a cache key of the URL up to the first "?", so "a.jpg?token=1" and "a.jpg?token=2"
 * share one cache entry while loading still uses the full URL.
 */
package com.mivonia.xinpartymember.util;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 七牛图片地址的Glide缓存：缓存key去掉"?"后的参数（如签名token），同一图片只缓存一份
 */
public class QNCacheGlideUrl extends GlideUrl {
    private final String mUrl;

    public QNCacheGlideUrl(String url) {
        super(url);
        mUrl = url;
    }

    @Override
    public String getCacheKey() {
        int index = mUrl.indexOf("?");
        return index >= 0 ? mUrl.substring(0, index) : mUrl;
    }
}
