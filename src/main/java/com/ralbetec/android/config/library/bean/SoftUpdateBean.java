package com.ralbetec.android.config.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Download info of an update package.
 */
public class SoftUpdateBean {
    @SerializedName("DownLoUrl")
    private String downLoUrl;
    @SerializedName("ChannelCode")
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
