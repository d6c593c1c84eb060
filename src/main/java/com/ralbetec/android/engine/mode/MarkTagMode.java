/*
 * Turns a content item's corner-mark character into an int constant that callers can switch on.
 */
package com.ralbetec.android.engine.mode;

/**
 * Corner marks of content items: 新 new, 热 hot, 荐 recommended.
 */
public final class MarkTagMode {
    public static final int NONE = 0;
    public static final int NEW = 1;
    public static final int HOT = 2;
    public static final int RECOMMEND = 3;

    private MarkTagMode() {
    }

    /**
     * The match is exact, so null, "" or "新新" give NONE (0), and so does a mark with spaces around
     * it.
     */
    public static int markTagToInt(String markTag) {
        if (markTag == null) {
            return NONE;
        }
        switch (markTag) {
            case "新":
                return NEW;
            case "热":
                return HOT;
            case "荐":
                return RECOMMEND;
            default:
                return NONE;
        }
    }
}
