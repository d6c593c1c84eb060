package com.jalnoren.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops repeated clicks: a click counts as a fast double click when it comes within the interval
 * of the previous accepted click (on the same view, for the view forms).
 */
public final class ClickUtils {

    private static final long DEFAULT_INTERVAL = 500L;

    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;
    private static int lastViewHash;

    private ClickUtils() {
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_INTERVAL);
    }

    /**
     * Any click within intervalMillis of the last accepted one, whatever was clicked.
     */
    public static synchronized boolean isFastDoubleClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        lastViewId = View.NO_ID;
        lastViewHash = 0;
        return false;
    }

    public static boolean isFastDoubleClick(View view) {
        return isFastDoubleClick(view, DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastDoubleClick(View view, long intervalMillis) {
        if (view == null) {
            return isFastDoubleClick(intervalMillis);
        }
        long now = SystemClock.elapsedRealtime();
        boolean sameView = view.getId() == lastViewId && System.identityHashCode(view) == lastViewHash;
        if (sameView && lastClickTime > 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        lastViewId = view.getId();
        lastViewHash = System.identityHashCode(view);
        return false;
    }

    /**
     * Forgets the last click, so the next one is always accepted.
     */
    public static synchronized void clearDoubleClick() {
        lastClickTime = 0;
        lastViewId = View.NO_ID;
        lastViewHash = 0;
    }
}
