/*
 * Converts and adjusts Android ARGB colour ints. The alpha helpers work on the top byte. The
 * lightness and saturation helpers round-trip through an HSV float array via Color.colorToHSV and
 * Color.HSVToColor, changing one component.
 */
package com.ralbetec.jalnoren.color.util;

import android.graphics.Color;

/**
 * Description：颜色工具类
 *
 */

public class ColorUtils {

    public static int adjustAlpha(float factor, int color) {
        int alpha = alphaValueAsInt(factor);
        // The mask keeps RGB and drops the old alpha. For example, factor 0.5 rounds 127.5 to 128,
        // so 0xFF336699 becomes 0x80336699.
        return alpha << 24 | color & 0xFFFFFF;
    }

    public static int alphaValueAsInt(float factor) {
        return Math.round(factor * 255);
    }

    public static float getAlphaPercent(int color) {
        return Color.alpha(color) / 255f;
    }

    public static float lightnessOfColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    public static float saturationOfColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[1];
    }

    public static int colorAtLightness(int color, float lightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = lightness;
        return Color.HSVToColor(hsv);
    }

    public static int colorAtSaturation(int color, float saturation) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = saturation;
        return Color.HSVToColor(hsv);
    }

    /**
     * Maps value as a ramp: 0 gives black, 0.5 returns the original HSV colour, and 1 gives
     * saturation 0 and brightness 1, which is white.
     */
    public static int colorAtValue(int color, float value) {
        // Pure white and black skip the HSV ramp and become a grey. For example, value 0.5
        // truncates 127.5 to rgb(127,127,127).
        if (color == Color.WHITE || color == Color.BLACK) {
            int i = (int) (value * 255);
            return Color.rgb(i, i, i);
        }

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float s = hsv[1];
        float v = hsv[2];
        if (value <= 0.5) {
            float p = value * 2;
            // In the lower half, saturation moves toward 1 and brightness toward 0 as value falls.
            // For example, value 0.25 gives p 0.5, so s 0.2 becomes 0.6 and v 0.8 becomes 0.4.
            hsv[1] = s + (1 - s) * (1 - p);
            hsv[2] = v * p;
        } else {
            float p = (value - 0.5f) * 2;
            hsv[1] = s * (1 - p);
            hsv[2] = v + (1 - v) * p;
        }
        return Color.HSVToColor(hsv);
    }
}
