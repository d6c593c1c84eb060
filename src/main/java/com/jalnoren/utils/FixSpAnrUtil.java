package com.jalnoren.utils;

import android.os.Build;

import com.jalnoren.utils.log.KidsLogUtil;

import java.lang.reflect.Field;
import java.util.LinkedList;

/**
 * Stops SharedPreferences.apply() writes from blocking the main thread when an activity pauses or
 * a service stops: from API 26 QueuedWork.waitToFinish() runs the queued finishers on the main
 * thread; they are replaced by a list that hands none out. The writes still run on the
 * QueuedWork thread.
 */
public final class FixSpAnrUtil {

    private static boolean fixed = false;

    private FixSpAnrUtil() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized void fixSpAnr() {
        if (fixed || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            Field finishersField = queuedWork.getDeclaredField("sFinishers");
            finishersField.setAccessible(true);
            Object old = finishersField.get(null);
            if (old instanceof LinkedList) {
                LinkedList proxy = new LinkedList() {
                    @Override
                    public Object poll() {
                        // Finishers are not waited for on the main thread.
                        return null;
                    }
                };
                synchronized (old) {
                    proxy.addAll((LinkedList) old);
                }
                finishersField.set(null, proxy);
                fixed = true;
            }
        } catch (Throwable e) {
            KidsLogUtil.printStackTrace(e);
        }
    }
}
