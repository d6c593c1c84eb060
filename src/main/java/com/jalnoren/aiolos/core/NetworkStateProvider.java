/*
 * Holds one process-wide context in a single, eagerly built instance; the field is volatile, so a
 * context set on one thread is seen by readers on any other.
 */
package com.jalnoren.aiolos.core;

import android.content.Context;

/**
 * Holds the context Aiolos reads network state with (set by Aiolos.startup).
 */
public final class NetworkStateProvider {

    private static final NetworkStateProvider INSTANCE = new NetworkStateProvider();

    private volatile Context context;

    private NetworkStateProvider() {
    }

    public static NetworkStateProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than an activity passed in; null clears it.
        this.context = context == null ? null : context.getApplicationContext();
    }
}
