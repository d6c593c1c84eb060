// Stand-in for the Alibaba Cloud OSS Android SDK (com.alibaba.sdk.android.oss.common.utils.DateUtil):
// the current time corrected by the clock skew seen in server answers, and the date formats used
// in requests and tokens.
package com.alibaba.sdk.android.oss.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {
    private static volatile long skewMillis;

    private DateUtil() {
    }

    public static long getFixedSkewedTimeMillis() {
        return System.currentTimeMillis() + skewMillis;
    }

    public static void setCurrentServerTime(long serverTimeMillis) {
        skewMillis = serverTimeMillis - System.currentTimeMillis();
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    /** RFC 822 date, as used in the Date header. */
    public static String formatRfc822Date(Date date) {
        return format("EEE, dd MMM yyyy HH:mm:ss 'GMT'").format(date);
    }

    public static Date parseRfc822Date(String text) throws ParseException {
        return format("EEE, dd MMM yyyy HH:mm:ss 'GMT'").parse(text);
    }

    /** ISO 8601 (UTC), with or without milliseconds and a trailing Z. */
    public static Date parseIso8601Date(String text) throws ParseException {
        String t = text.endsWith("Z") ? text.substring(0, text.length() - 1) : text;
        return format(t.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSS" : "yyyy-MM-dd'T'HH:mm:ss").parse(t);
    }
}
