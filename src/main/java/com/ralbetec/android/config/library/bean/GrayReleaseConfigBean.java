package com.ralbetec.android.config.library.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Grey-release dialog config ("grayReleaseConfig"): shown to showPersent percent of users, at most notifyCount times.
 */
public class GrayReleaseConfigBean {
    @SerializedName("TargetUpdateVersion")
    private int targetUpdateVersion;
    @SerializedName("ShowPersent")
    private int showPersent;
    @SerializedName("NotifyCount")
    private int notifyCount;
    @SerializedName("Title")
    private String title;
    @SerializedName("Content")
    private String content;
    @SerializedName("ButtonList")
    private List<ServerButtonBean> buttonList;
    @SerializedName("StartTime")
    private String startTime;
    @SerializedName("EndTime")
    private String endTime;

    public int getTargetUpdateVersion() {
        return targetUpdateVersion;
    }

    public void setTargetUpdateVersion(int targetUpdateVersion) {
        this.targetUpdateVersion = targetUpdateVersion;
    }

    public int getShowPersent() {
        return showPersent;
    }

    public void setShowPersent(int showPersent) {
        this.showPersent = showPersent;
    }

    public int getNotifyCount() {
        return notifyCount;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ServerButtonBean> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<ServerButtonBean> buttonList) {
        this.buttonList = buttonList;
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
