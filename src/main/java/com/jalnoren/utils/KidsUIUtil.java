/*
 * Static helpers for screen size, window size, layout direction and orientation-based UI design
 * size, mostly reading from or writing to AutoLayout. The last measured window bounds are cached
 * in sLastWindowRect. initWindowRect, or adaptFoldRecreate when a saved state shows the page is
 * being recreated, measures the current bounds. Once a first size is on record, any later
 * different size is pushed into AutoLayout as the phone size. getWindowWidth and getWindowHeight
 * read that cache and fall back to AutoLayout's phone size while it is still empty.
 * onConfigurationChanged compares each configuration with the previous call and sets the public
 * flag sScreenConfigChanged.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.window.layout.WindowMetricsCalculator;

import com.jalnoren.confs.PhoneConf;
import com.ralbetec.android.base.BBModuleManager;
import com.superdo.magina.autolayout.AutoLayout;

public class KidsUIUtil {

    /**
     * Last window bounds recorded by handleWindowSizeChanged, in pixels; empty until the first
     * measurement, and shared by getWindowWidth and getWindowHeight.
     */
    private static final Rect     sLastWindowRect    = new Rect();
    @Deprecated
    private static PhoneConf      phoneConf;
    /**
     * Previous configuration values, null until the first onConfigurationChanged, so that first
     * call can never report a change.
     */
    private static       Integer  sLastWidthDp;
    private static       Integer  sLastHeightDp;
    private static       Integer  sLastOrientation;
    /**
     * Overwritten on every onConfigurationChanged, so it reflects only the difference from the
     * immediately preceding configuration.
     */
    public  static       boolean  sScreenConfigChanged;

    /**
     * 适配折叠屏
     * @param activity activity
     * @param savedInstanceState savedInstanceState
     */
    public static void adaptFoldRecreate(Activity activity, @Nullable Bundle savedInstanceState) {
        // 仅在页面重建时处理窗口尺寸
        if (savedInstanceState != null) {
            handleWindowSizeChanged(activity);
        }
    }

    /**
     * Landscape height is the shorter AutoLayout side, e.g. a 1080x2340 phone gives 1080 whichever
     * way it is held.
     */
    public static int getHorizontalScreenHeight() {
        return Math.min(AutoLayout.getPhoneWidth(), AutoLayout.getPhoneHeight());
    }

    /**
     * Landscape width is the longer side, e.g. 2340 for the same 1080x2340 phone.
     */
    public static int getHorizontalScreenWidth() {
        return Math.max(AutoLayout.getPhoneWidth(), AutoLayout.getPhoneHeight());
    }

    @Deprecated
    @NonNull
    public static PhoneConf getPhoneConf() {
        // Created on first use from the module context and then reused for every later call.
        if (phoneConf == null) {
            phoneConf = new PhoneConf(BBModuleManager.getContext());
        }
        return phoneConf;
    }

    public static int getScreenHeight() {
        return AutoLayout.getPhoneHeight();
    }

    public static int getScreenWidth() {
        return AutoLayout.getPhoneWidth();
    }

    /**
     * 以窗口宽高为结果
     */
    public static int getWindowHeight() {
        // Falls back to AutoLayout's phone height until a window size has been recorded.
        if (sLastWindowRect.isEmpty()) {
            return getScreenHeight();
        } else {
            return sLastWindowRect.height() ;
        }
    }

    public static int getWindowWidth() {
        if (sLastWindowRect.isEmpty()) {
            return getScreenWidth();
        } else {
            return sLastWindowRect.width();
        }
    }

    private static void handleWindowSizeChanged(Activity activity) {
        // Current bounds of this activity's window, in pixels, which can be smaller than the
        // screen in split-screen or on a folding device.
        Rect newRect = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity).getBounds();
        // 窗口尺寸没有变化，直接跳过
        if (sLastWindowRect.equals(newRect)) return;
        // 首次记录尺寸，暂无其他操作
        if (!sLastWindowRect.isEmpty()) {
            // Runs only when a previous size exists and differs, so the first measurement leaves
            // AutoLayout untouched; note the height is passed before the width.
            AutoLayout.setPhoneSize(newRect.height(), newRect.width());
        }
        // Stored after the comparison, so the next call compares against these bounds.
        sLastWindowRect.set(newRect);
    }

    public static void initWindowRect(Activity context) {
        // A first call only records the size; later calls with changed bounds also update
        // AutoLayout.
        handleWindowSizeChanged(context);
    }

    public static boolean isRTL(Context context) {
        // A null context is treated as left-to-right.
        if (null == context) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Uses the resource configuration, so this follows the locale rather than any direction
        // set on an individual view.
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Wide when AutoLayout's width-height ratio exceeds 1.778, just above 16/9 (about 1.7778);
     * e.g. a ratio of 2340/1080 ≈ 2.17 is wide.
     */
    public static boolean isWide() {
        //判断长宽比
        if (AutoLayout.getWidthHeightRatio() > 1.778f) {
            return true;
        }
        return false;
    }

    public static boolean isWideWithAutoLayout() {
        // Cast to float so the division below is not integer division.
        float phoneWidth = (float) AutoLayout.getPhoneWidth();
        float phoneHeight = AutoLayout.getPhoneHeight();
        // E.g. a 1080x1920 portrait phone gives 0.5625 (false), a 1536x2048 tablet gives 0.75
        // (true); any landscape size exceeds 1 and is true.
        return (phoneWidth / phoneHeight) > 0.68f;
    }

    /**
     * 记录屏幕尺寸或方向是否发生变化
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        boolean sizeChanged = false;
        boolean orientationChanged = false;
        // Both dp values must have been seen once before a size change can be reported.
        if (sLastWidthDp != null && sLastHeightDp != null) {
            // Integer compared with int unboxes, so this is a numeric comparison, not a reference
            // check.
            sizeChanged = sLastWidthDp != newConfig.screenWidthDp || sLastHeightDp != newConfig.screenHeightDp;
        }
        sLastWidthDp = newConfig.screenWidthDp;
        sLastHeightDp = newConfig.screenHeightDp;

        if (sLastOrientation != null) {
            // Also unboxed, so equal orientations compare as unchanged.
            orientationChanged = sLastOrientation != newConfig.orientation;
        }
        sScreenConfigChanged = sizeChanged || orientationChanged;
        sLastOrientation = newConfig.orientation;
    }

    /**
     * 设置分辨率
     */
    public static void setUiSizeWithOrientation(@NonNull Activity activity) {
        // Orientation is read from the activity's current configuration at call time.
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        //UI设计尺寸
        int maxWidth = isLandscape ? 1920 : 1080;
        int maxHeight = isLandscape ? 1080 : 1920;
        // Height is passed before width, matching AutoLayout.setPhoneSize above.
        AutoLayout.setUISizeAndScreenOrientation(
                maxHeight,
                maxWidth,
                isLandscape ? AutoLayout.ScreenOrientation.LANDSCAPE :
                        AutoLayout.ScreenOrientation.PORTRAIT);
    }

    public static boolean isRTL(View view) {
        // A null view is treated as left-to-right.
        if (null == view) {
            return false;
        }
        // A view's resolved direction can differ from the configuration, so it is preferred once
        // known.
        if (ViewCompat.isLayoutDirectionResolved(view)) {
            return View.LAYOUT_DIRECTION_RTL == view.getLayoutDirection();
        }
        // Before resolution, e.g. while the view is not yet attached, the context configuration
        // decides instead.
        Configuration configuration = view.getContext().getResources().getConfiguration();
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
