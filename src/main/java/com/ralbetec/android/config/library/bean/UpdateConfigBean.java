/*
 * Holds one update-dialog entry: the version it targets, the dialog's title and text, its buttons,
 * and a start/end window, each with a plain getter and setter and no checks.
 */
package com.ralbetec.android.config.library.bean;

import java.util.List;

/**
 * Update-dialog config ("updateConfig"); start/end time come from the enclosing ServerCommonBean.
 */
public class UpdateConfigBean {
    /**
     * Stored as given; an absent value stays 0, which callers see the same as an explicit 0.
     */
    private int targetUpdateVersion;
    private String title;
    private String content;
    /**
     * Null until set; the setter keeps the caller's list itself rather than a copy.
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
