// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): nothing
// is sent; logs, keys and the user id are kept in memory; logs and recorded exceptions (with the
// custom keys, as a report carries them) are written to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final Map<String, String> customKeys = new ConcurrentHashMap<>();
    private volatile String userId = "";
    private volatile boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException (collection " + (collectionEnabled ? "on" : "off") + ") keys " + customKeys, throwable);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value == null ? "" : value);
    }

    public void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
