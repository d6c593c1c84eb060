// Stand-in for the com.superdo.magina autolayout library's LayoutUtil: design units to pixels.
package com.superdo.magina.autolayout.util;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.superdo.magina.autolayout.AutoLayout;

public final class LayoutUtil {

    private LayoutUtil() {
    }

    /** Design units to pixels. */
    public static float getUnitSize(float value) {
        return value * AutoLayout.getUnitSize();
    }

    /** Design units to pixels (whole design units, so Kotlin Int arguments fit). */
    public static float getUnitSize(int value) {
        return value * AutoLayout.getUnitSize();
    }

    /** Design units to whole pixels. */
    public static int unit2Px(float value) {
        return float2Int(getUnitSize(value));
    }

    public static int float2Int(float value) {
        return Math.round(value);
    }

    public static boolean isLayoutRTL(View view) {
        return view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Sets the text size given in design units. */
    public static void adapterTextSize(TextView textView, int size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getUnitSize(size));
        }
    }
}
