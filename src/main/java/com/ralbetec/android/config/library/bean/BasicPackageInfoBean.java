/*
 * Mutable settings holder for the config library, filled through setters before use. Fields that
 * are never set keep Java defaults: false for the flags, 0 for the package type and null for the
 * base URL.
 */
package com.ralbetec.android.config.library.bean;

/**
 * Set-up of the config library: package type, config server base URL, debug/pad and data-process switches.
 */
public class BasicPackageInfoBean {
    private boolean debug;
    private int packageType;
    /**
     * Stays null until setBaseUrl is called; the setter stores the URL as given, without
     * validation or trimming.
     */
    private String baseUrl;
    private boolean pad;
    private boolean configDataProcessSwitch;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isPad() {
        return pad;
    }

    public void setPad(boolean pad) {
        this.pad = pad;
    }

    public boolean isConfigDataProcessSwitch() {
        return configDataProcessSwitch;
    }

    /**
     * Like every setter here, this stores the value with no checks, so the bean holds whatever
     * combination the caller sets.
     */
    public void setConfigDataProcessSwitch(boolean configDataProcessSwitch) {
        this.configDataProcessSwitch = configDataProcessSwitch;
    }
}
