package com.ralbetec.android.config.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The config server's answer: configData maps config names to lists of ServerCommonBean.
 */
public class ServerData {
    @SerializedName("ConfigData")
    private Object configData;
    @SerializedName("VerData")
    private VerData verData;

    public Object getConfigData() {
        return configData;
    }

    public void setConfigData(Object configData) {
        this.configData = configData;
    }

    public VerData getVerData() {
        return verData;
    }

    public void setVerData(VerData verData) {
        this.verData = verData;
    }
}
