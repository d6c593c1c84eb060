package com.ralbetec.android.analysis.sharjah.bean;

/**
 * One page-to-page move: the activities, the two pages and the seconds spent on the first.
 */
public class UserPathDataEntry {
    public String currentActivity;
    public String lastActivity;
    public PagePathDataEntry fromPage;
    public PagePathDataEntry toPage;
    public int totalTime;
    public long createDate = System.currentTimeMillis();
}
