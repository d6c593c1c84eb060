package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

/**
 * Common part of the global config beans: the server entry's id, AB value and validity window,
 * copied from the ServerCommonBean the bean was parsed from.
 */
@Keep
public class BaseConfigBean {

    public int configID;
    /**
     * Start and end of the validity window, ms since 1970 as text; empty or 0 means open.
     */
    public String startTime;
    public String endTime;
    public String abValue;

    /**
     * True while now is inside [startTime, endTime].
     */
    public boolean isValidPeriod() {
        long now = System.currentTimeMillis();
        long start = toMillis(startTime);
        long end = toMillis(endTime);
        return (start <= 0 || now >= start) && (end <= 0 || now <= end);
    }

    private static long toMillis(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
