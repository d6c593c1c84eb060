/*
 * Static logging helpers over android.util.Log. Each message goes through String.valueOf, so a
 * null message logs as "null" and does not throw.
 */
package com.ralbetec.android.base.util;

import android.util.Log;

/**
 * Log facade of the base libraries.
 */
public final class L {
    private static final String TAG = "BBLib";

    private L() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Logs the message followed by the values, space-separated. */
    public static void i(String tag, String msg, Object... values) {
        // With msg "count" and values 3 and "x", the line logs "count 3 x"; a null value appears
        // as "null", and no values leave msg alone.
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object v : values) {
            sb.append(' ').append(v);
        }
        Log.i(tag, sb.toString());
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        // Uses the shared BBLib tag.
        e(TAG, msg);
    }
}
