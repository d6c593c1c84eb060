/*
 * Schedules Runnables on the main thread through a shared Handler, and on a single background
 * HandlerThread that is started lazily. Matching remove methods let delayed tasks be cancelled.
 * All work-thread tasks run in post order on that one thread.
 */
package com.ralbetec.jalnoren.ad.core.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 广告层的线程工具：主线程 Handler 与一条工作线程
 */
public final class ThreadHelper {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * volatile is required for the double-checked locking in getWorkHandler; without it, another
     * thread could see the reference before the Handler is fully built.
     */
    private static volatile Handler workHandler;

    private ThreadHelper() {
    }

    private static Handler getWorkHandler() {
        // The second null check under the lock stops two racing callers from each starting a
        // HandlerThread.
        if (workHandler == null) {
            synchronized (ThreadHelper.class) {
                if (workHandler == null) {
                    HandlerThread thread = new HandlerThread("JalnoRenAd-Work");
                    thread.start();
                    workHandler = new Handler(thread.getLooper());
                }
            }
        }
        return workHandler;
    }

    /**
     * 已在主线程时直接执行
     */
    public static void postUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    /**
     * Always posts, even when called on the main thread, unlike the one-argument form.
     */
    public static void postUiThread(Runnable runnable, long delayMillis) {
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this exact Runnable instance.
     */
    public static void removeUiThread(Runnable runnable) {
        UI_HANDLER.removeCallbacks(runnable);
    }

    public static void postWorkHandleThread(Runnable runnable) {
        getWorkHandler().post(runnable);
    }

    public static void postWorkHandleThread(Runnable runnable, long delayMillis) {
        getWorkHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Calling this before any post still starts the work thread, because getWorkHandler creates it
     * on demand.
     */
    public static void removeWorkHandleThread(Runnable runnable) {
        getWorkHandler().removeCallbacks(runnable);
    }
}
