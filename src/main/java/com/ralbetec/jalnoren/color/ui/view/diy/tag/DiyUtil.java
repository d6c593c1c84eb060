package com.ralbetec.jalnoren.color.ui.view.diy.tag;

/**
 * Parsers that return a default instead of throwing on null or malformed text.
 */
public class DiyUtil {
    public static double parseDouble(String param) {
        return parseDouble(param, 0.0D);
    }

    public static double parseDouble(String param1, double defaultValue) {
        try {
            // Double.valueOf(null) throws NullPointerException, which is caught here and returns
            // the default.
            return Double.valueOf(param1);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static float parseFloat(String param) {
        return parseFloat(param, 0.0F);
    }

    public static float parseFloat(String param1, float defaultValue) {
        try {
            return Float.valueOf(param1);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int parseInt(String param) {
        return parseInt(param, 0);
    }

    public static int parseInt(String param1, int defaultValue) {
        try {
            return Integer.valueOf(param1);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean parseBoolean(String param1, boolean defaultValue) {
        try {
            // Boolean.valueOf does not throw. Null, or any text other than "true" or "false"
            // ignoring case, gives defaultValue.
            if (!"true".equalsIgnoreCase(param1) && !"false".equalsIgnoreCase(param1)) {
                return defaultValue;
            }
            return Boolean.valueOf(param1);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
