/*
 * Value object for the page opened after a direct-sold ad click: its title, URL, orientation and
 * whether a title bar shows. It has no setters.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * 直客广告点击后要打开的页面信息
 */
public class OwnCallbackInfo {
    private String title;
    private String url;
    private boolean isLandscape;
    private boolean isShowTitle;

    /**
     * Values are stored as given; a null title or URL is not rejected.
     */
    public OwnCallbackInfo(String title, String url, boolean isLandscape, boolean isShowTitle) {
        this.title = title;
        this.url = url;
        this.isLandscape = isLandscape;
        this.isShowTitle = isShowTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }
}
