/*
 * Wraps android.util.Log with a fixed tag and lazily built messages. Info output is gated on the
 * AdConfig logcat or debug flag, read from JalnoRenAd on every call, while error output always
 * prints. The P variants prefix the text with a bracketed placement id and can extend the tag with
 * a suffix.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.util.Log;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;

/**
 * 广告层日志。信息以 lambda 传入，只有开启日志（AdConfig 的 debug 或 logcat）时才会生成；错误总会打印
 */
public final class LogUtil {
    private static final String TAG = "JalnoRenAd";

    /**
     * Deferred text, so string building is skipped entirely when info logging is off.
     */
    public interface Message {
        String get();
    }

    private LogUtil() {
    }

    private static boolean enabled() {
        return JalnoRenAd.getInstance().getAdConfig().isLogcat() || JalnoRenAd.getInstance().getAdConfig().isDebug();
    }

    private static String text(Message message) {
        try {
            // A failing supplier cannot crash the caller, because its exception becomes the logged
            // text; null text prints as "null".
            return message == null ? "" : String.valueOf(message.get());
        } catch (Exception e) {
            return "log message failed: " + e;
        }
    }

    public static void i(Message message) {
        if (enabled()) Log.i(TAG, text(message));
    }

    public static void e(Message message) {
        Log.e(TAG, text(message));
    }

    public static void e(Message message, Throwable throwable) {
        Log.e(TAG, text(message), throwable);
    }

    /**
     * @param placementId 广告位 id，作为日志前缀
     */
    public static void iP(String placementId, Message message) {
        if (enabled()) Log.i(TAG, "[" + placementId + "] " + text(message));
    }

    public static void iP(String placementId, String tag, Message message) {
        // Id 7 with tag "Report" logs under "JalnoRenAd-Report" with text "[7] ...".
        if (enabled()) Log.i(TAG + "-" + tag, "[" + placementId + "] " + text(message));
    }

    public static void eP(String placementId, String tag, Message message) {
        Log.e(TAG + "-" + tag, "[" + placementId + "] " + text(message));
    }

    /**
     * 仅 debug 配置下打印
     */
    public static void iP_debug(String placementId, Message message) {
        // Logs at debug level and ignores the logcat flag, unlike the other info methods.
        if (JalnoRenAd.getInstance().getAdConfig().isDebug()) Log.d(TAG, "[" + placementId + "] " + text(message));
    }
}
