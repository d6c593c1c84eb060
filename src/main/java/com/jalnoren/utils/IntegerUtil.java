package com.jalnoren.utils;

/**
 * Lenient number parsing.
 */
public final class IntegerUtil {

    private IntegerUtil() {
    }

    /**
     * 0 for null, empty or unparseable text.
     */
    public static int str2Int(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
