/*
 * Wraps Firebase Crashlytics behind a synchronized singleton and forwards logs, exceptions, custom
 * keys, the user id and the collection switch. getFirebaseCrashlytics caches the instance on first
 * success. While the cache is still null, it retries on each call. Each public method silently
 * does nothing while Crashlytics cannot be obtained.
 */
package com.jalnoren.plugin.firebase.crashlytics;

import androidx.annotation.NonNull;

import com.jalnoren.plugins.interfaces.IFireBaseCrashlytics;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseCrashlyticsWrapper implements IFireBaseCrashlytics {

    private static FirebaseCrashlyticsWrapper instance;

    public static FirebaseCrashlyticsWrapper get() {
        // Every call takes the class lock, including calls after the instance exists.
        synchronized (FirebaseCrashlyticsWrapper.class) {
            if (instance == null) {
                instance = new FirebaseCrashlyticsWrapper();
            }
            return instance;
        }
    }

    private FirebaseCrashlytics firebaseCrashlytics;

    private FirebaseCrashlyticsWrapper() {
        // Only warms the cache. A failure is logged, not thrown, and later calls try again.
        getFirebaseCrashlytics();
    }

    private FirebaseCrashlytics getFirebaseCrashlytics() {
        if (firebaseCrashlytics != null) {
            return firebaseCrashlytics;
        }
        try {
            firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        } catch (Exception e) {
            KidsLogUtil.e(KidsLogTag.Home, "FirebaseCrashlytics 获取失败！！");
        }
        return firebaseCrashlytics;
    }

    @Override
    public void log(String msg) {
        if (getFirebaseCrashlytics() != null) {
            // The field is used directly because the getter has just confirmed that it is
            // non-null.
            firebaseCrashlytics.log(msg);
        }
    }

    @Override
    public void recordException(Throwable t) {
        if (getFirebaseCrashlytics() != null) {
            firebaseCrashlytics.recordException(t);
        }
    }

    @Override
    public void setCustomKey(@NonNull String key, @NonNull String value) {
        if (getFirebaseCrashlytics() != null) {
            KidsLogUtil.d(KidsLogTag.FIREBASE, "【自定义键】key=%s, value=%s", key, value);
            firebaseCrashlytics.setCustomKey(key, value);
        }
    }

    public void setUserId(long uid) {
        if (getFirebaseCrashlytics() != null) {
            // The numeric uid is sent as its decimal string, so 42 becomes "42".
            firebaseCrashlytics.setUserId(String.valueOf(uid));
        }
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        if (getFirebaseCrashlytics() != null) {
            firebaseCrashlytics.setCrashlyticsCollectionEnabled(enabled);
        }
    }

}
