/*
 * Tells whether the current time lies inside a window whose inclusive bounds arrive as strings.
 */
package com.ralbetec.android.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    /**
     * Whether now lies between start and end ("yyyy-MM-dd HH:mm:ss" or milliseconds). An empty or
     * unreadable bound leaves that side open.
     */
    public static boolean compareTimeCurrentStamp(String startTime, String endTime) {
        long now = System.currentTimeMillis();
        // Open sides use the extreme long values, so with both bounds empty the result is always
        // true.
        long start = toMillis(startTime, Long.MIN_VALUE);
        long end = toMillis(endTime, Long.MAX_VALUE);
        return now >= start && now <= end;
    }

    private static long toMillis(String time, long open) {
        if (TextUtils.isEmpty(time)) {
            return open;
        }
        try {
            // Digits are tried first, so a numeric string is compared as epoch milliseconds, never
            // as seconds.
            return Long.parseLong(time.trim());
        } catch (NumberFormatException ignored) {
        }
        try {
            // The date text is read in the device's default time zone.
            return new SimpleDateFormat(PATTERN, Locale.US).parse(time.trim()).getTime();
        } catch (Exception e) {
            return open;
        }
    }
}
