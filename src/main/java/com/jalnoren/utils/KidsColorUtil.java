/*
 * Parses a colour string with Color.parseColor, but returns the caller's fallback colour instead
 * of throwing on empty or malformed input.
 */
package com.jalnoren.utils;

import android.graphics.Color;
import android.text.TextUtils;

public final class KidsColorUtil {

    private KidsColorUtil() {
    }

    /**
     * Returns defaultColor for an empty or unparseable colour string.
     */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
