/*
 * Holds the Aiolos module's start-up settings as plain mutable fields with getters and setters,
 * plus one nested callback type. Nothing in this class checks, combines or acts on the values;
 * they are read back exactly as they were set. Each setter replaces the earlier value, so the last
 * call wins.
 */
package com.ralbetec.android.analysis.aiolos.bean;

/**
 * Start-up settings of the Aiolos module.
 */
public class AiolosAnalysisConfigBean {
    /**
     * Unset booleans start as false, and unset strings and the listener start as null. A bean
     * passed on without any setter calls therefore carries every flag as false and every value as
     * null.
     */
    private boolean enableToInit;
    private boolean preInit;
    private String appKey;
    private String channel;
    private String platform;
    private String platform2;
    private String projectID;
    private String productID;
    private boolean lifeCycleFromApp;
    /**
     * Like the other string settings, this is stored as given with no format or length check.
     */
    private String xxteaKey;
    private boolean debug;
    /**
     * This stays null unless setDeviceInitListener is called, so any code that reads it must allow
     * for null.
     */
    private DeviceInitListener deviceInitListener;
    private boolean disableAntiDebug;
    private String domainInfo;

    public boolean isEnableToInit() {
        return enableToInit;
    }

    public void setEnableToInit(boolean enableToInit) {
        this.enableToInit = enableToInit;
    }

    public boolean isPreInit() {
        return preInit;
    }

    public void setPreInit(boolean preInit) {
        this.preInit = preInit;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform2() {
        return platform2;
    }

    public void setPlatform2(String platform2) {
        this.platform2 = platform2;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public boolean isLifeCycleFromApp() {
        return lifeCycleFromApp;
    }

    public void setLifeCycleFromApp(boolean lifeCycleFromApp) {
        this.lifeCycleFromApp = lifeCycleFromApp;
    }

    public String getXxteaKey() {
        return xxteaKey;
    }

    public void setXxteaKey(String xxteaKey) {
        this.xxteaKey = xxteaKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public DeviceInitListener getDeviceInitListener() {
        return deviceInitListener;
    }

    /**
     * Replaces any listener set earlier; passing null clears it.
     */
    public void setDeviceInitListener(DeviceInitListener deviceInitListener) {
        this.deviceInitListener = deviceInitListener;
    }

    public boolean isDisableAntiDebug() {
        return disableAntiDebug;
    }

    public void setDisableAntiDebug(boolean disableAntiDebug) {
        this.disableAntiDebug = disableAntiDebug;
    }

    public String getDomainInfo() {
        return domainInfo;
    }

    /**
     * Stored as given; the bean neither parses nor checks this string.
     */
    public void setDomainInfo(String domainInfo) {
        this.domainInfo = domainInfo;
    }

    /**
     * Receives the device-init info (JSON) once the SDK has registered the device.
     */
    public interface DeviceInitListener {
        void onDeviceInit(String deviceInfo);
    }
}
