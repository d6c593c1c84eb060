/*
 * Holds one grey-release dialog entry: the target version, the show percentage and notification
 * cap, the dialog's title and text, its buttons and a start/end window. It has no logic of its
 * own; each field has a plain getter and setter, so any range or format check falls to the code
 * that reads it.
 */
package com.ralbetec.android.config.library.bean;

import java.util.List;

/**
 * Grey-release dialog config ("grayReleaseConfig"): shown to showPersent percent of users, at most notifyCount times.
 */
public class GrayReleaseConfigBean {
    private int targetUpdateVersion;
    /**
     * No range check here, so values outside 0 to 100 are stored as given; an absent value stays
     * 0.
     */
    private int showPersent;
    private int notifyCount;
    private String title;
    private String content;
    /**
     * Null until set; the setter keeps the caller's list itself, so later changes to that list
     * show here.
     */
    private List<ServerButtonBean> buttonList;
    private String startTime;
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
