/*
 * Mutable holder of the rate-app dialog settings, with plain getters and setters and no checks.
 * The index list and the start and end times stay strings, so any parsing or range checks happen
 * in the code that reads them.
 */
package com.ralbetec.android.config.library.bean;

import java.util.List;

/**
 * Rate-app dialog config ("appCommentConfig"): the trigger indexes (comma separated) and how often it may show.
 */
public class CommentConfigBean {
    /**
     * Comma-separated indexes, so "1,3,5" names three trigger points; null until set.
     */
    private String commentIndexList;
    private int commentTimes;
    /**
     * Null, not empty, until setButtonList runs; the list is stored by reference, not copied.
     */
    private List<ServerButtonBean> buttonList;
    private String startTime;
    private String endTime;

    public String getCommentIndexList() {
        return commentIndexList;
    }

    public void setCommentIndexList(String commentIndexList) {
        this.commentIndexList = commentIndexList;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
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
