package com.jalnoren.utils;

/**
 * Short names for KidsToastUtil, used by the plugin and verify code.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToastLong(String msg) {
        KidsToastUtil.showToastLong(msg);
    }

    public static void toastLong(int resId) {
        KidsToastUtil.toastLong(resId);
    }

    public static void toastShort(int resId) {
        KidsToastUtil.showToastShort(resId);
    }

    public static void toastShort(String msg) {
        KidsToastUtil.showToastShort(msg);
    }
}
