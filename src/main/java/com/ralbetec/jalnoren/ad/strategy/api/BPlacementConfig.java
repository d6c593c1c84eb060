/*
 * Per-placement display settings that Gson fills from the config server's JSON; only the daily
 * show count can be changed afterwards.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

/**
 * 广告子标（广告位）的展示策略配置
 */
public class BPlacementConfig {
    /**
     * 应用累计活跃多少分钟后才展示
     */
    private float showAdAfteractivatedMinite;
    /**
     * 当天还可展示次数，0 为不可再展示，负数为不限
     */
    private int canShowTimesByDay = -1;
    /**
     * banner 加载成功后延迟展示（毫秒）
     */
    private int bannerShowDelayTime;
    /**
     * banner 自动刷新间隔（毫秒），0 为不刷新
     */
    private int refreshInterval;
    /**
     * 启动后首次展示插屏的间隔（毫秒）
     */
    private long interstitialFirstTime;
    /**
     * 两次插屏的最小间隔（毫秒），0 使用默认值
     */
    private int showIntervalLimit;
    /**
     * 插屏整个画面可点击
     */
    private boolean interstitialFullViewClick;
    /**
     * 原生广告显示关闭按钮
     */
    private boolean nativeShowClose;

    /**
     * Stored as a float, so fractional minutes such as 0.5 from the JSON are kept.
     */
    public float getShowAdAfteractivatedMinite() {
        return showAdAfteractivatedMinite;
    }

    /**
     * The field starts at -1 and Gson uses the no-argument constructor, so a config without this
     * key means unlimited shows.
     */
    public int getCanShowTimesByDay() {
        return canShowTimesByDay;
    }

    public void setCanShowTimesByDay(int canShowTimesByDay) {
        this.canShowTimesByDay = canShowTimesByDay;
    }

    public int getBannerShowDelayTime() {
        return bannerShowDelayTime;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Stored as a long, so millisecond values beyond the int limit of about 24.8 days still parse.
     */
    public long getInterstitialFirstTime() {
        return interstitialFirstTime;
    }

    public int getShowIntervalLimit() {
        return showIntervalLimit;
    }

    public boolean getInterstitialFullViewClick() {
        return interstitialFullViewClick;
    }

    public boolean getNativeShowClose() {
        return nativeShowClose;
    }
}
