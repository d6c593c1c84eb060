/*
 * Shows or hides an activity's navigation bar by changing the system UI flags on its window's
 * decor view.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.view.View;

/**
 * System bar helpers.
 */
public final class BarUtils {

    private BarUtils() {
    }

    /**
     * Hides the navigation bar (immersive sticky) or shows it again.
     */
    public static void setNavBarVisibility(Activity activity, boolean isVisible) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Only these two bits are set or cleared; every other flag already on the decor view is
        // kept.
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int vis = decorView.getSystemUiVisibility();
        if (isVisible) {
            decorView.setSystemUiVisibility(vis & ~flags);
        } else {
            decorView.setSystemUiVisibility(vis | flags);
        }
    }
}
