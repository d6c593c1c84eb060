/*
 * Provides static helpers that take an ILog receiver, build a message from its sub-tag, and send
 * it through KidsLogUtil under the receiver's main tag. Each level method calls iLog.getFormat and
 * forwards the result and the arguments to the matching KidsLogUtil level. withSubTag prepends the
 * sub-tag, wrapped in 【】 when appendBracket is true. The second group supplies defaults by
 * delegation: appendBracket returns isEnabled (true), subTag returns an empty string, and
 * getFormat uses withSubTag. The methods log, li, lw and le map to debug, info, warn and error.
 */
package com.jalnoren.utils.log;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.jalnoren.helper.BBHelper;

/**
 * Description 这里对ILog接口进行一次封装，按级别转发至KidsLogUtil打印
 */
public final class LogExtKt {
    public static void debug(ILog iLog, String msg, @Nullable Object... args) {
        String format = iLog.getFormat(msg);
        KidsLogUtil.d(iLog.mainTag(), format, args);
    }

    public static void warn(ILog iLog, String msg, @Nullable Object... args) {
        String format = iLog.getFormat(msg);
        KidsLogUtil.w(iLog.mainTag(), format, args);
    }

    public static void info(ILog iLog, String msg, @Nullable Object... args) {
        String format = iLog.getFormat(msg);
        KidsLogUtil.i(iLog.mainTag(), format, args);
    }

    public static void error(ILog iLog, String msg, @Nullable Object... args) {
        String format = iLog.getFormat(msg);
        KidsLogUtil.e(iLog.mainTag(), format, args);
    }

    public static void printStackTrace(ILog iLog, @Nullable Throwable throwable) {
        // Stack traces print only in debug builds, and always under the Exception category rather
        // than the receiver's main tag.
        if (BBHelper.isDebug() && throwable != null) {
            KidsLogUtil.e(KidsLogTag.Exception, Log.getStackTraceString(throwable));
        }
    }

    public static boolean isEnabled(ILog iLog) {
        return true;
    }

    public static String getDefaultSubTag(ILog iLog) {
        return "";
    }

    public static String withSubTag(ILog iLog, String msg) {
        // Example: sub-tag "Net" with brackets on and message "ok" gives "【Net】ok"; a null or
        // empty sub-tag returns msg unchanged.
        if (!TextUtils.isEmpty(iLog.subTag())) {
            if (iLog.appendBracket()) {
                return "【" + iLog.subTag() +"】"+ msg;
            } else {
                return iLog.subTag() + msg;
            }
        } else {
            return msg;
        }
    }

    // Names the decompiled ILog implementers call (same behaviour as the methods above).

    public static boolean appendBracket(ILog iLog) {
        return isEnabled(iLog);
    }

    public static String getFormat(ILog iLog, String msg) {
        return withSubTag(iLog, msg);
    }

    public static String subTag(ILog iLog) {
        return getDefaultSubTag(iLog);
    }

    /**
     * Routes to the debug level, so the message passes through the same category flag check in
     * KidsLogUtil.
     */
    public static void log(ILog iLog, String msg, @Nullable Object... args) {
        debug(iLog, msg, args);
    }

    public static void li(ILog iLog, String msg, @Nullable Object... args) {
        info(iLog, msg, args);
    }

    public static void lw(ILog iLog, String msg, @Nullable Object... args) {
        warn(iLog, msg, args);
    }

    public static void le(ILog iLog, String msg, @Nullable Object... args) {
        error(iLog, msg, args);
    }
}
