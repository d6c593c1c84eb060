package com.jalnoren.aiolos.util;

import java.util.TimeZone;

public final class TimeZoneUtil {

    private TimeZoneUtil() {
    }

    /**
     * Current offset from UTC in seconds (daylight saving included).
     */
    public static String getTimeZone() {
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
    }
}
