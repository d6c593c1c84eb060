/*
 * Routes uncaught thread exceptions and RxJava errors through a table of keyword rules. init
 * installs one handler as both the current thread's handler and the default handler, and sets
 * RxJava's error handler. For an uncaught throwable the handler builds a stack string, then checks
 * the remote rules and a fixed keyword list. The first matching rule reports the throwable to the
 * uploader and every registered catcher, then applies its handle type: 1 does nothing, 2 finishes
 * the current activity, 3 kills the process. If nothing matches, the throwable goes to the handler
 * that was the default when the manager was built. The uploader and catchers are read when an
 * exception arrives, so they can be set before or after init.
 */
package com.jalnoren.utils.crash;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.app.inithelper.config.ExceptionConfigBean;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.KidsAppUtil;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * 异常捕获处理
 */
public class ExceptionManager {
    private static ExceptionManager INSTANCE;
    private final Map<Integer, ExceptionHandler> handlerMap = new HashMap<>();
    private final List<ExceptionCatcher> catcherList = new ArrayList<>();
    private ExceptionCatcher exceptionUploader;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandlerDefalult;
    /**
     * Captured in the constructor, which always runs before init replaces the default, so
     * unmatched exceptions still reach the earlier handler.
     */
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    private ExceptionManager() {
        uncaughtExceptionHandlerDefalult = (thread, throwable) -> {
            KidsAppUtil.isAppTestMode();

            // FinalizerWatchdogDaemon timeouts are only reported, under that name instead of a
            // stack string. They never reach the rules or the earlier handler, so they do not end
            // the process.
            if (thread.getName().equals("FinalizerWatchdogDaemon") && throwable instanceof TimeoutException) {
                if (exceptionUploader != null) {
                    exceptionUploader.onCatch(thread, throwable, "FinalizerWatchdogDaemon");
                }
                return;
            }

            String stack = buildThrowableStack(throwable);
            Activity act = ActivityManager.getDefault().getCurAct();
            // The game process reads no remote rules, so only the fixed keywords below apply
            // there.
            List<ExceptionConfigBean> configList = !BBHelper.isGameProcess() ?
                    ConfigInitHelper.getInstance().getExceptionConfigBeanList() : null;

            if (configList == null) {
                configList = new ArrayList<>();
            }

            // The fixed keywords always use handle type 3. They are appended after the remote
            // rules, so a remote rule that matches the same stack takes precedence.
            configList.add(addExceptionConfigBean("offsetRectBetweenParentAndChild"));

            configList.add(addExceptionConfigBean("com.inmobi.media.o.onTouchEvent"));

            configList.add(addExceptionConfigBean("com.jalnoren.aiolos.encryption.CodeKey"));

            configList.add(addExceptionConfigBean("com.ralbetec.jalnoren.network.util.ProjectHelper.getChID"));

            configList.add(addExceptionConfigBean("org.chromium.android_webview.AwDataDirLock"));

            configList.add(addExceptionConfigBean("com.ironsource.sdk.controller.ControllerActivity"));

            configList.add(addExceptionConfigBean("GLThread.guardedRun"));

            // Rules are checked in list order, and the first match handles the exception and
            // returns.
            for (ExceptionConfigBean config : configList) {
                if (!matchHandle(config, thread, act, stack)) {
                    continue;
                }
                if (config.isUpload() && exceptionUploader != null) {
                    exceptionUploader.onCatch(thread, throwable, stack);
                }
                for (ExceptionCatcher catcher : catcherList) {
                    catcher.onCatch(thread, throwable, stack);
                }
                // 主线程异常直接结束进程
                if (thread.getId() == Looper.getMainLooper().getThread().getId()) {
                    handlerMap.get(3).handle(thread, throwable);
                    return;
                }
                // A handle type with no entry in the map does nothing, and the exception does not
                // reach the earlier handler.
                ExceptionHandler handler = handlerMap.get(config.getHandleType());
                if (null != handler) {
                    handler.handle(thread, throwable);
                }
                return;
            }
            if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        };
        defaultUncaughtExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        // Type 1 swallows the exception, and the throwing thread still terminates.
        handlerMap.put(1, (thread, throwable) -> {

        });
        handlerMap.put(2, (thread, throwable) -> ActivityManager.getDefault().getCurAct().finish());
        handlerMap.put(3, (thread, throwable) -> {
            // The process is killed first, and System.exit follows for the case where the kill
            // does not end it at once.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        });
    }

    private ExceptionConfigBean addExceptionConfigBean(String keyword) {
        ExceptionConfigBean bean = new ExceptionConfigBean();
        bean.setKeyword(keyword);
        bean.setHandleType(3);
        return bean;
    }

    /**
     * printStackTrace already prints the "Caused by" chain, and the loop then prints each cause
     * again in full. For A caused by B caused by C, the output is A's trace (with B and C), then
     * B's (with C), then C's. A null throwable yields the text "null".
     */
    public static String buildThrowableStack(Throwable ex) {
        if (ex == null) {
            return "null";
        }
        StringWriter expMessage = new StringWriter();
        PrintWriter pw = new PrintWriter(expMessage);
        ex.printStackTrace(pw);

        Throwable rootCause = ex.getCause();
        while (rootCause != null) {
            rootCause.printStackTrace(pw);
            rootCause = rootCause.getCause();
        }

        String result = expMessage.toString();
        pw.close();
        return result;
    }

    /**
     * Creates the single instance on first call. The check inside the lock stops two concurrent
     * first calls from each building one.
     */
    public static ExceptionManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ExceptionManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new ExceptionManager();
            }
        }
        return INSTANCE;
    }

    /**
     * A rule matches only if its keyword is non-empty and occurs in the stack. If it names an
     * activity, the current activity's simple class name must be equal to it. Process type 2
     * requires the main process, type 3 the game process, and any other value allows every
     * process.
     */
    private boolean matchHandle(ExceptionConfigBean config, Thread thread, Activity act, String stack) {
        if (TextUtils.isEmpty(config.getKeyword()) || TextUtils.isEmpty(stack)) {
            return false;
        }

        if (!stack.contains(config.getKeyword())) {
            return false;
        }

        if (!TextUtils.isEmpty(config.getActivity())) {
            if (act == null) {
                return false;
            }
            if (!TextUtils.equals(config.getActivity(), act.getClass().getSimpleName())) {
                return false;
            }
        }

        int type = config.getProcess();
        if (type == 2) {
            if (!BBHelper.isMainProcess()) {
                return false;
            }
        } else if (type == 3) {
            if (!BBHelper.isGameProcess()) {
                return false;
            }
        }
        return true;
    }

    public void addCatcher(ExceptionCatcher catcher) {
        catcherList.add(catcher);
    }

    public void init() {
        // Setting both covers the calling thread and every thread that has no handler of its own.
        Thread.currentThread().setUncaughtExceptionHandler(uncaughtExceptionHandlerDefalult);
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandlerDefalult);
        RxJavaPlugins.setErrorHandler(throwable -> {
            String exceptionStr = buildThrowableStack(throwable);

            if (!TextUtils.isEmpty(exceptionStr)) {
                // The text is cut to start at the first "Caused". For "X: msg … Caused by: Y …",
                // only "Caused by: Y …" is uploaded; a trace without a cause is sent whole.
                int index = exceptionStr.indexOf("Caused");

                if (index >= 0) {
                    exceptionStr = exceptionStr.substring(index);
                }
            }
            if (exceptionUploader != null) {
                exceptionUploader.onCatch(Thread.currentThread(), throwable, "RxJava-" + exceptionStr);
            }

            if (KidsAppUtil.isAppTestMode()) {
                // Rethrowing surfaces RxJava errors in test mode. Otherwise they are only reported
                // and then swallowed.
                throw new RuntimeException("RxJava", throwable);
            }
        });
    }

    public void removeCatcher(ExceptionCatcher catcher) {
        catcherList.remove(catcher);
    }

    /**
     * Passing null stops all uploads, since every use checks for null.
     */
    public void setExceptionUploader(ExceptionCatcher exceptionUploader) {
        this.exceptionUploader = exceptionUploader;
    }
}
