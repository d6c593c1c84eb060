/*
 * A Timber debug tree that prints only when the app is in test mode, the build is a debug build,
 * or the static switch set by setLoggable is on. Both the public isLoggable and the overridden
 * isLoggable and log apply this same three-way check. Messages from a process other than the main
 * one get a prefix with the process name, minus the package prefix.
 */
package com.jalnoren.utils.log;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.AppUtil;
import com.jalnoren.utils.KidsAppUtil;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * @Description: 适配app内正式及线上测试包的log日志封装
 */
public class TimberDebugTree extends Timber.DebugTree {

    private static final int CALL_STACK_INDEX = 5;

    /**
     * Shared by all instances and false by default, so release builds stay silent until
     * setLoggable(true) is called.
     */
    private static boolean isShowLog = false;

    /**
     * 正式包是否打印log
     */
    public static boolean isLoggable() {
        return KidsAppUtil.isAppTestMode() || AppUtil.getDefault().isDebug() || isShowLog;
    }

    /**
     * 设置正式包log日志打印开关
     */
    public static void setLoggable(boolean show) {
        isShowLog = show;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!KidsAppUtil.isAppTestMode() && !AppUtil.getDefault().isDebug() && !isShowLog) {
            return;
        }
        if (BBHelper.isMainProcess()) {
            super.log(priority, tag, message, t);
        } else {
            // Example: process "app:remote" with package "app" yields the prefix "remote进程｜".
            super.log(priority, tag, BBHelper.getProcessName().replace(BBHelper.getPackageName() + ":", "") + "进程｜" + message, t);
        }
    }

    /**
     * log 部分日志打印开关，没做测试版和正式版拆分
     */
    @Override
    protected boolean isLoggable(@Nullable String tag, int priority) {
        return KidsAppUtil.isAppTestMode() || AppUtil.getDefault().isDebug() || isShowLog;
    }

}
