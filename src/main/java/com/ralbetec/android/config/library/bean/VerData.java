package com.ralbetec.android.config.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Version data the config server sends beside the config.
 */
public class VerData {
    @SerializedName("VerID")
    private String verID;
    @SerializedName("VerName")
    private String verName;
    @SerializedName("Data")
    private String data;

    public String getVerID() {
        return verID;
    }

    public void setVerID(String verID) {
        this.verID = verID;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
