package com.jalnoren.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Display cutout (notch) support: lets the window draw into the cutout and remembers the cutout
 * height measured on the last activity.
 */
public final class NotchScreenUtil {

    /**
     * Top cutout height in px from the last updateCutModeHeight that found one.
     */
    private static int sNotchSize = 0;

    private NotchScreenUtil() {
    }

    /**
     * Lets the window lay out into the cutout on the short edges (API 28+).
     */
    public static void openNotchSupport(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    private static DisplayCutout getCutout(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasNotch(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        return cutout != null && (cutout.getSafeInsetTop() > 0 || cutout.getSafeInsetLeft() > 0
                || cutout.getSafeInsetRight() > 0);
    }

    /**
     * Measures the activity's cutout (the largest safe inset) and keeps it for getNotchSize. The
     * window must be attached; otherwise the last value stays.
     */
    public static void updateCutModeHeight(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        if (cutout != null) {
            sNotchSize = Math.max(cutout.getSafeInsetTop(),
                    Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
        }
    }

    /**
     * The cutout size measured last; measures now when given an attached activity and nothing was
     * measured yet. 0 without a cutout.
     */
    public static int getNotchSize(Context context) {
        if (sNotchSize == 0 && context instanceof Activity) {
            updateCutModeHeight((Activity) context);
        }
        return sNotchSize;
    }
}
