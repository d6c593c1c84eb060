/*
 * Holds one media URL supplied by the app, fixed at construction.
 */
package com.ralbetec.jalnoren.ad.core.bean;

/**
 * 直客广告点击时由应用提供的媒体信息
 */
public class AdMediaBean {
    private final String url;

    public AdMediaBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
