/*
 * Reports profile edits tagged with a source and a function that callers set beforehand; both
 * persist in static fields until changed.
 */
package com.jalnoren.analytics.sharjah.point;

import com.jalnoren.analytics.sharjah.SharjahEvent;
import com.jalnoren.analytics.sharjah.SharjahPoint;

/**
 * 用户资料
 */
public class UserProfileSharjahPoint {

    private static String sSource = "设置";
    private static String sFunction = "";

    public static void setSource(String source) {
        sSource = source;
    }

    public static void setFunction(String function) {
        sFunction = function;
    }

    /**
     * Unless the setters ran earlier, source is "设置" and function is empty.
     */
    public static void editProfile(String type) {
        new SharjahPoint(SharjahEvent.UserProfileEdit)
                .addParam("source", sSource)
                .addParam("type", type)
                .addParam("function", sFunction)
                .report();
    }

}
