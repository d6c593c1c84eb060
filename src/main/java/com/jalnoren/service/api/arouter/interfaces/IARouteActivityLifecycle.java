/*
 * Lets plugin providers receive activity lifecycle callbacks. Every callback has a default that
 * hands the provider and the activity to ARouteLifecycleHelper, so an implementer overrides only
 * the events it needs.
 */
package com.jalnoren.service.api.arouter.interfaces;

import android.app.Activity;
import android.os.Bundle;

import app.arouter.helper.ARouteLifecycleHelper;

/**
 * Providers listed in IARouteModuleInfo.getActivityLifecycleModulePath get the application's
 * activity lifecycle callbacks (forwarded by AppInit).
 */
public interface IARouteActivityLifecycle extends IARouteBaseProvider {

    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ARouteLifecycleHelper.onActivityCreated(this, activity, savedInstanceState);
    }

    default void onActivityStarted(Activity activity) {
        ARouteLifecycleHelper.onActivityStarted(this, activity);
    }

    /**
     * An override such as PluginGoogleUpdate.onActivityResumed replaces this call.
     * ARouteLifecycleHelper then no longer sees that event for the provider unless the override
     * calls it.
     */
    default void onActivityResumed(Activity activity) {
        ARouteLifecycleHelper.onActivityResumed(this, activity);
    }

    default void onActivityPaused(Activity activity) {
        ARouteLifecycleHelper.onActivityPaused(this, activity);
    }

    default void onActivityStopped(Activity activity) {
        ARouteLifecycleHelper.onActivityStopped(this, activity);
    }

    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ARouteLifecycleHelper.onActivitySaveInstanceState(this, activity, outState);
    }

    default void onActivityDestroyed(Activity activity) {
        ARouteLifecycleHelper.onActivityDestroyed(this, activity);
    }

    /**
     * Home-page detection is delegated to ARouteLifecycleHelper with this provider as well as the
     * activity. PluginGoogleUpdate relies on it to act only on home-page resumes.
     */
    default boolean isHomePage(Activity activity) {
        return ARouteLifecycleHelper.isHomePageActivity(this, activity);
    }
}
