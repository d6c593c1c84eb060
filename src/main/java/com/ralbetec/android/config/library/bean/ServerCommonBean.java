/*
 * Holds one config entry as the server sends it: its ids, the entry payload as a string, rollout
 * settings (a percent switch and value, an AB value) and a start/end window. Every field is a
 * plain value with an accessor; nothing here applies the rollout or checks the times.
 */
package com.ralbetec.android.config.library.bean;

/**
 * One config entry from the config server; data is the entry's own JSON.
 */
public class ServerCommonBean {
    private int configID;
    private int configVerID;
    /**
     * Kept as a string, so reaching the typed bean inside takes a second parse.
     */
    private String data;
    /**
     * An int switch rather than a boolean, read together with percentValue; both stay 0 when
     * absent.
     */
    private int isPercent;
    private int percentValue;
    private String abValue;
    /**
     * Stays false when the server omits it.
     */
    private boolean showData;
    private String startTime;
    private String endTime;

    public int getConfigID() {
        return configID;
    }

    public void setConfigID(int configID) {
        this.configID = configID;
    }

    public int getConfigVerID() {
        return configVerID;
    }

    public void setConfigVerID(int configVerID) {
        this.configVerID = configVerID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIsPercent() {
        return isPercent;
    }

    public void setIsPercent(int isPercent) {
        this.isPercent = isPercent;
    }

    public int getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(int percentValue) {
        this.percentValue = percentValue;
    }

    public String getAbValue() {
        return abValue;
    }

    public void setAbValue(String abValue) {
        this.abValue = abValue;
    }

    public boolean isShowData() {
        return showData;
    }

    public void setShowData(boolean showData) {
        this.showData = showData;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
