// Stand-in for the com.superdo.magina "autolayout" screen-scaling library (no public artifact):
// holds the design (UI) size, the phone size and the orientation, and derives the unit size
// (pixels per design unit) and named extra scales from them.
package com.superdo.magina.autolayout;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AutoLayout {

    public enum ScreenOrientation {PORTRAIT, LANDSCAPE}

    private static int uiWidth = 1080;
    private static int uiHeight = 1920;
    private static int phoneWidth;
    private static int phoneHeight;
    private static ScreenOrientation orientation = ScreenOrientation.PORTRAIT;
    private static float unitSize = 1f;
    private static final Map<String, Float> scales = new ConcurrentHashMap<>();

    private AutoLayout() {
    }

    /** Design size in design units; the phone size comes from the context's display. */
    public static synchronized void init(Context context, int designWidth, int designHeight) {
        uiWidth = designWidth;
        uiHeight = designHeight;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        phoneWidth = dm.widthPixels;
        phoneHeight = dm.heightPixels;
        compute();
    }

    public static synchronized void setScreenOrientation(ScreenOrientation screenOrientation) {
        orientation = screenOrientation;
        compute();
    }

    /** Height first, then width, as the callers pass them. */
    public static synchronized void setPhoneSize(int height, int width) {
        phoneHeight = height;
        phoneWidth = width;
        compute();
    }

    /** Design height first, then design width. */
    public static synchronized void setUISizeAndScreenOrientation(int designHeight, int designWidth, ScreenOrientation screenOrientation) {
        uiHeight = designHeight;
        uiWidth = designWidth;
        orientation = screenOrientation;
        compute();
    }

    private static void compute() {
        if (phoneWidth <= 0 || phoneHeight <= 0 || uiWidth <= 0 || uiHeight <= 0) {
            unitSize = 1f;
            return;
        }
        // The whole design must fit: the smaller of the two side ratios wins.
        unitSize = Math.min(orientedPhoneWidth() / (float) uiWidth, orientedPhoneHeight() / (float) uiHeight);
    }

    private static int orientedPhoneWidth() {
        return orientation == ScreenOrientation.LANDSCAPE ? Math.max(phoneWidth, phoneHeight) : Math.min(phoneWidth, phoneHeight);
    }

    private static int orientedPhoneHeight() {
        return orientation == ScreenOrientation.LANDSCAPE ? Math.min(phoneWidth, phoneHeight) : Math.max(phoneWidth, phoneHeight);
    }

    /** Pixels per design unit. */
    public static float getUnitSize() {
        return unitSize;
    }

    /** Pixels per design unit times the named extra scale. */
    public static float getUnitSize(String scaleType) {
        return unitSize * getScale(scaleType);
    }

    public static void setScale(String scaleType, float scale) {
        if (scaleType != null) {
            scales.put(scaleType, scale);
        }
    }

    /** The named extra scale, 1 when none is set. */
    public static float getScale(String scaleType) {
        if (scaleType == null) {
            return 1f;
        }
        Float scale = scales.get(scaleType);
        return scale == null ? 1f : scale;
    }

    public static int getPhoneWidth() {
        return phoneWidth;
    }

    public static int getPhoneHeight() {
        return phoneHeight;
    }

    public static float getWidthHeightRatio() {
        return phoneHeight == 0 ? 0f : phoneWidth / (float) phoneHeight;
    }

    /** Phone height left over once the design height is scaled by the unit size, in pixels. */
    public static float getHeightExtra() {
        return orientedPhoneHeight() - uiHeight * unitSize;
    }
}
