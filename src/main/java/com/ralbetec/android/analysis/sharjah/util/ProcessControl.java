package com.ralbetec.android.analysis.sharjah.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Marks which upload jobs are running, so a job is not started twice at once.
 */
public class ProcessControl {
    private static final ProcessControl DEFAULT = new ProcessControl();
    private final Map<String, Boolean> running = new ConcurrentHashMap<>();

    public static ProcessControl getDefault() {
        return DEFAULT;
    }

    /**
     * True while the named job is marked running.
     */
    public boolean isRejectProcess(String processName) {
        Boolean status = running.get(processName);
        return status != null && status;
    }

    public void putProcessStatusToMap(String processName, boolean isRunning) {
        running.put(processName, isRunning);
    }

    public void clearAll() {
        running.clear();
    }
}
