package com.jalnoren.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short names for KidsToastUtil, used by the plugin and verify code.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    /**
     * The context is not needed: KidsToastUtil shows on the application context.
     */
    public static void showShortToast(Context context, String msg) {
        KidsToastUtil.showToast(msg, Toast.LENGTH_SHORT);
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
