/*
 * Declares the routed Firebase plugin contract: a crash-collection switch, a user-id setter, and
 * accessors for the analytics, crash-reporting and remote-config facades.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;

public interface IFireBaseService extends IARouteBaseProvider {

    void setCrashlyticsCollectionEnabled(boolean enabled);

    IFirebaseAnalysis getFirebaseAnalysis();

    IFireBaseCrashlytics getFirebaseCrashlytics();

    IFireBaseRemoteConfig getFirebaseRemoteConfig();

    /**
     * 设置用户的唯一标识
     */
    void setUserId(long userId);
}
