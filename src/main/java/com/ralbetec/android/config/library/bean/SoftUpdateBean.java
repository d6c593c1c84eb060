/*
 * Holds the download address and channel code returned for an update package.
 */
package com.ralbetec.android.config.library.bean;

/**
 * Download info of an update package.
 */
public class SoftUpdateBean {
    /**
     * When Gson fills this class the field name is the JSON key, so renaming the field changes
     * what is read.
     */
    private String downLoUrl;
    private String channelCode;

    public String getDownLoUrl() {
        return downLoUrl;
    }

    public void setDownLoUrl(String downLoUrl) {
        this.downLoUrl = downLoUrl;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
