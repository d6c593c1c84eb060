/*
 * Maps numeric ad-core error codes to short English messages held in a static SparseArray. When a
 * message contains a "%s" placeholder, the caller-supplied detail is filled into it.
 */
package com.ralbetec.jalnoren.ad.core;

import android.util.SparseArray;

/**
 * 广告核心错误码与错误信息
 */
public final class CoreErrorCode {
    /**
     * Filled once in the static initializer and only read afterwards; any code absent from it
     * falls through to the "unknown error" text.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(50000, "container is null");
        MESSAGES.put(50001, "ad unit id is empty");
        MESSAGES.put(50002, "no ad config for placement");
        MESSAGES.put(50003, "no provider for ad unit");
        MESSAGES.put(50004, "render fail %s");
        MESSAGES.put(50005, "ad object is null");
        MESSAGES.put(50006, "show fail");
        MESSAGES.put(50007, "context is not an activity");
        MESSAGES.put(50008, "all ad units failed");
        MESSAGES.put(50009, "provider init fail");
        MESSAGES.put(50010, "show fail without error");
        MESSAGES.put(50017, "ad not loaded");
        MESSAGES.put(50018, "activity is null");
        MESSAGES.put(50019, "container is null");
        MESSAGES.put(50023, "screen is off");
        MESSAGES.put(50024, "app is in background");
        MESSAGES.put(50026, "container is not visible");
        MESSAGES.put(50028, "activity %s is destroyed");
    }

    private CoreErrorCode() {
    }

    public static String getErrorMessage(int code) {
        // With empty extra, a "%s" message formats to a trailing space that trim removes, so 50004
        // gives "render fail".
        return getErrorMessage(code, "");
    }

    /**
     * @param extra 填入信息中 %s 的内容
     */
    public static String getErrorMessage(int code, String extra) {
        String message = MESSAGES.get(code);
        if (message == null) {
            // Code 99 with extra "x" gives "unknown error 99 x"; null or empty extra appends
            // nothing.
            return "unknown error " + code + (extra == null || extra.isEmpty() ? "" : " " + extra);
        }
        // Messages without "%s" ignore extra entirely; 50028 with "Main" gives "activity Main is
        // destroyed".
        return message.contains("%s") ? String.format(message, extra == null ? "" : extra).trim() : message;
    }
}
