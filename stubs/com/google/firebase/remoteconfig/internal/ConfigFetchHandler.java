// Stand-in for Firebase Remote Config's internal ConfigFetchHandler: only the default fetch interval.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;
}
