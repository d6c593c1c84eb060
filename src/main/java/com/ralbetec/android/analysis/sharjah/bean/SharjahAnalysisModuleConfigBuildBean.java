/*
 * Plain settings holder that the module exposes through
 * BBSharjahAnalysis.getAnalysisModuleConfigBuildBean. A default instance exists before initModule
 * supplies one from IAnalysisModuleInfo. Each field changes only through its setter, and every
 * field except the batch size starts at the language default.
 */
package com.ralbetec.android.analysis.sharjah.bean;

/**
 * Start-up settings of the Sharjah module (upload batches default to 50 entries).
 */
public class SharjahAnalysisModuleConfigBuildBean {
    /**
     * Null until set, as is prefixPageNameFilter, so readers must allow for null.
     */
    private String channel;
    /**
     * Zero until set. The bean fixes no unit or limit for it.
     */
    private long connectTimeout;
    private boolean pageViewsMonitor;
    private boolean abroad;
    private boolean debug;
    private boolean debugMode;
    private boolean foreImmediately;
    /**
     * Upper bound of entries per upload. The setter does no range check, so 0 or a negative number
     * is stored as given.
     */
    private int analyticeOnceUploadMaxNum = 50;
    private boolean openDevelopmentHistoryAnalytics;
    private String prefixPageNameFilter;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public boolean isPageViewsMonitor() {
        return pageViewsMonitor;
    }

    public void setPageViewsMonitor(boolean pageViewsMonitor) {
        this.pageViewsMonitor = pageViewsMonitor;
    }

    public boolean isAbroad() {
        return abroad;
    }

    public void setAbroad(boolean abroad) {
        this.abroad = abroad;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isForeImmediately() {
        return foreImmediately;
    }

    public void setForeImmediately(boolean foreImmediately) {
        this.foreImmediately = foreImmediately;
    }

    public int getAnalyticeOnceUploadMaxNum() {
        return analyticeOnceUploadMaxNum;
    }

    public void setAnalyticeOnceUploadMaxNum(int analyticeOnceUploadMaxNum) {
        this.analyticeOnceUploadMaxNum = analyticeOnceUploadMaxNum;
    }

    public boolean isOpenDevelopmentHistoryAnalytics() {
        return openDevelopmentHistoryAnalytics;
    }

    public void setOpenDevelopmentHistoryAnalytics(boolean openDevelopmentHistoryAnalytics) {
        this.openDevelopmentHistoryAnalytics = openDevelopmentHistoryAnalytics;
    }

    public String getPrefixPageNameFilter() {
        return prefixPageNameFilter;
    }

    public void setPrefixPageNameFilter(String prefixPageNameFilter) {
        this.prefixPageNameFilter = prefixPageNameFilter;
    }
}
