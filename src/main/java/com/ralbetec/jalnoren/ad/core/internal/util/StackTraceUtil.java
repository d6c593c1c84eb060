/*
 * Debug helpers for stack traces: printStack logs the current call stack under its own tag when
 * the debug config is on, and getString renders a Throwable's trace as text.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.util.Log;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 调用栈工具
 */
public final class StackTraceUtil {
    private StackTraceUtil() {
    }

    /**
     * debug 配置下打印当前调用栈，便于定位回调来源
     */
    public static void printStack(String placementId) {
        if (JalnoRenAd.getInstance().getAdConfig().isDebug()) {
            // The new Throwable is never thrown; Log prints its trace, which is the caller's
            // stack.
            Log.d("JalnoRenAd-Stack", "[" + placementId + "]", new Throwable("stack"));
        }
    }

    public static String getString(Throwable throwable) {
        if (throwable == null) {
            // null yields an empty string rather than throwing.
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
