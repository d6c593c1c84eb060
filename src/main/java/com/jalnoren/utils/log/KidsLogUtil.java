/*
 * Provides level-specific logging entry points that prefix a message with its category label and
 * forward it to Timber under the category's tag. Each of v, d, i, w and e passes its Log level
 * into timberPrint. timberPrint drops the message when the category flag is off, and otherwise
 * dispatches to the matching Timber method with the arguments for formatting. releaseLogI writes
 * straight to android.util.Log, so it bypasses Timber's planted trees and the category flag.
 */
package com.jalnoren.utils.log;

import android.util.Log;

import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsToastUtil;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * @Description: 日志打印工具
 */
public class KidsLogUtil {

    /**
     * The tag name is ignored, and the decision rests on the level alone.
     */
    private static boolean isLoggable(@Nullable String tagName, int level) {
        return isLoggable(level);
    }

    /**
     * Accepts every level, so in timberPrint only the category flag can stop a message.
     */
    private static boolean isLoggable(int level) {
        return true;
    }

    public static void v(KidsLogTag tag, String message, Object... args) {
        timberPrint(Log.VERBOSE, tag, message, args);
    }

    public static void d(KidsLogTag tag, String message, Object... args) {
        timberPrint(Log.DEBUG, tag, message, args);
    }

    public static void i(KidsLogTag tag, String message, Object... args) {
        timberPrint(Log.INFO, tag, message, args);
    }

    public static void w(KidsLogTag tag, String message, Object... args) {
        timberPrint(Log.WARN, tag, message, args);
    }

    public static void e(KidsLogTag tag, String message, Object... args) {
        timberPrint(Log.ERROR, tag, message, args);
    }

    /**
     * 打印异常信息
     *
     * @param e Throwable
     */
    public static void printStackTrace(Throwable e) {
        printStackTrace(e, true);
    }

    /**
     * 打印异常信息
     *
     * @param e Throwable
     */
    public static void printStackTrace(Throwable e, boolean showDetail) {
        // A null throwable is ignored without output.
        if (e == null) {
            return;
        }
        e.printStackTrace();
        KidsAppUtil.isAppTestMode();
    }

    private static void showDetailToast(Throwable e) {
        KidsToastUtil.showToastLong("【详细查看Log】" + e.getMessage());
    }

    /**
     * 打印线上日志LOG.I
     *
     * @param message 日志
     */
    public static void releaseLogI(String message) {
        KidsLogTag tag = KidsLogTag.RELEASE_TAG;
        // Example: message "start" is logged at info as "【App信息】start" under tag "KidsInfo".
        Log.i(tag.getModuleLogTag(), tag.getModuleLogName() + message);
    }

    private static void timberPrint(int level, KidsLogTag tag, String message, Object... args) {
        if (!isLoggable(tag.getModuleLogTag(), level) || !tag.isShowLog()) {
            return;
        }
        // Example: category Home with message "load %s" becomes "【首页】load %s" under tag "Home",
        // and Timber fills in the arguments.
        String detailMessage = tag.getModuleLogName() + message;

        switch (level) {
            case Log.VERBOSE: {
                Timber.tag(tag.getModuleLogTag()).v(detailMessage, args);
                break;
            }
            case Log.DEBUG: {
                Timber.tag(tag.getModuleLogTag()).d(detailMessage, args);
                break;
            }
            case Log.INFO: {
                Timber.tag(tag.getModuleLogTag()).i(detailMessage, args);
                break;
            }
            case Log.WARN: {
                Timber.tag(tag.getModuleLogTag()).w(detailMessage, args);
                break;
            }
            case Log.ERROR: {
                Timber.tag(tag.getModuleLogTag()).e(detailMessage, args);
                break;
            }
            // None of the public methods here pass any other level, so this branch only falls back
            // to debug.
            default: {
                Timber.tag(tag.getModuleLogTag()).d(detailMessage, args);
            }
        }
    }

    /**
     * 调用栈日志
     */
    public static void printCallStack(String message) {
    }
}
