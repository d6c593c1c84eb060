/*
 * Static helpers that parse strings into numbers or booleans. On failure they print the stack
 * trace and return a default.
 */
package com.ralbetec.jalnoren.color.ui.view.diy.tag;

public class DiyUtil {
    public static double parseDouble(String param) {
        return parseDouble(param, 0.0D);
    }

    public static double parseDouble(String param, double defaultValue) {
        try {
            // Null or malformed text such as "abc" returns defaultValue; the one-argument form
            // uses 0.0.
            return Double.valueOf(param);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static float parseFloat(String param) {
        return parseFloat(param, 0.0F);
    }

    public static float parseFloat(String param, float defaultValue) {
        try {
            // Behaves like parseDouble: failure gives defaultValue, and the one-argument form uses
            // 0.0f.
            return Float.valueOf(param);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int parseInt(String param) {
        return parseInt(param, 0);
    }

    public static int parseInt(String param, int defaultValue) {
        try {
            // Only base-10 whole numbers within int range parse, so "3.5" or "2147483648" fall
            // back to defaultValue.
            return Integer.valueOf(param);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean parseBoolean(String param, boolean defaultValue) {
        try {
            // Boolean.valueOf does not throw. Null, or any text other than "true" or "false"
            // ignoring case, gives defaultValue.
            if (!"true".equalsIgnoreCase(param) && !"false".equalsIgnoreCase(param)) {
                return defaultValue;
            }
            return Boolean.valueOf(param);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
