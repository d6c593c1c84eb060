package com.ralbetec.android.util;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** True while the activity can still show windows: not finishing and not destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
