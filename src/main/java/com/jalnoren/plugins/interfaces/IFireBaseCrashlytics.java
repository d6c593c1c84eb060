package com.jalnoren.plugins.interfaces;

/**
 * Firebase Crashlytics, as the Firebase plugin exposes it.
 */
public interface IFireBaseCrashlytics {

    void setCustomKey(String key, String value);

    void log(String msg);

    void recordException(Throwable throwable);
}
