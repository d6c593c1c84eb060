package com.ralbetec.android.config.library.bean;

/**
 * The config server's answer: configData maps config names to lists of ServerCommonBean.
 */
public class ServerData {
    private Object configData;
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
