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
     * Start and end of the validity window in ms; 0 means open.
     */
    public long startTime;
    public long endTime;
    public String abValue;

    /**
     * True while now is inside [startTime, endTime].
     */
    public boolean isValidPeriod() {
        long now = System.currentTimeMillis();
        return (startTime <= 0 || now >= startTime) && (endTime <= 0 || now <= endTime);
    }
}
