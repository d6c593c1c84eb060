/*
 * Runs a SimpleTask's work on a shared cached thread pool and posts either its result or what it
 * threw to the main looper. onSuccess and onFail therefore run on the main thread, while
 * doInBackground runs off it.
 */
package com.ralbetec.android.analysis.sharjah.util;

import android.os.Handler;
import android.os.Looper;

import com.ralbetec.android.base.util.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work for the analytics: the task runs on an I/O thread, its result is delivered on
 * the main thread.
 */
public final class ThreadUtils {
    /**
     * A cached pool creates threads as they are needed and reuses idle ones, so tasks don't wait
     * behind each other.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public abstract static class SimpleTask<T> {
        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public void onFail(Throwable t) {
            L.e("bb_sharjah", "task failed: " + t);
        }
    }

    public static <T> void executeByIo(final SimpleTask<T> task) {
        IO.execute(() -> {
            try {
                final T result = task.doInBackground();
                MAIN.post(() -> task.onSuccess(result));
            } catch (Throwable t) {
                MAIN.post(() -> task.onFail(t));
            }
        });
    }
}
