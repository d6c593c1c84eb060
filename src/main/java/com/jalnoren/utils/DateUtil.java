package com.jalnoren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * The time (ms since 1970) formatted with the pattern, e.g. "dd/MM/yyyy".
     */
    public static String getDateStr(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * The time (ms since 1970) formatted with the pattern in UTC, e.g. for token expiry times.
     */
    public static String timeMillis2FormatDate(String pattern, long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }
}
