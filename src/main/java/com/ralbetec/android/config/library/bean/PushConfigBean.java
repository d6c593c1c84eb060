/*
 * Carries the push config as one opaque data string and a start/end time, all kept as unparsed
 * strings with no checks.
 */
package com.ralbetec.android.config.library.bean;

/**
 * Push config ("pushConfig").
 */
public class PushConfigBean {
    /**
     * This class never looks inside the payload.
     */
    private String data;
    private String startTime;
    private String endTime;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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
