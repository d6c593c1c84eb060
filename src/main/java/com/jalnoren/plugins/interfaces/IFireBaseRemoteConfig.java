package com.jalnoren.plugins.interfaces;

/**
 * Firebase Remote Config, as the Firebase plugin exposes it.
 */
public interface IFireBaseRemoteConfig {

    /**
     * Told once the remote config has been fetched (at once when that already happened).
     */
    void addFirebaseRemoteConfigCallback(FirebaseRemoteConfigCallback callback);

    interface FirebaseRemoteConfigCallback {
        /**
         * @param hasUpdate whether new values were activated
         */
        void onCallback(boolean hasUpdate);
    }
}
