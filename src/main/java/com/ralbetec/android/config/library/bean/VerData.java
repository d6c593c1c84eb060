package com.ralbetec.android.config.library.bean;

/**
 * Version data the config server sends beside the config.
 */
public class VerData {
    private String verID;
    private long updateTime;

    public String getVerID() {
        return verID;
    }

    public void setVerID(String verID) {
        this.verID = verID;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
