package com.jalnoren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the device's time zone.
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
}
