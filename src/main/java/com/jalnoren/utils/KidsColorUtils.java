/*
 * Treats two colors as similar when their summed red, green and blue differences, ignoring alpha,
 * are below 5.
 */
package com.jalnoren.utils;

import android.graphics.Color;

public class KidsColorUtils {

    static int threshold = 5;

    public static boolean isSimilarColor(int firstColor, int secondColor) {
        int r1 = Color.red(firstColor);
        int g1 = Color.green(firstColor);
        int b1 = Color.blue(firstColor);

        int r2 = Color.red(secondColor);
        int g2 = Color.green(secondColor);
        int b2 = Color.blue(secondColor);

        // E.g. 0xFF102030 vs 0xFF122131 gives 2+1+1=4, below 5, so similar.
        int dif = Math.abs(r1 - r2) + Math.abs(g1 - g2) + Math.abs(b1 - b2);

        return dif < threshold;
    }
}
