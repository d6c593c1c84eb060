package com.ralbetec.android.analysis.sharjah.bean;

/**
 * Answer data of the push-click report.
 */
public class PushClickEntry {
    public String pushPlanID;
}
