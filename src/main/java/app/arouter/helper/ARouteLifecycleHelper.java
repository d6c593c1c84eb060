/*
 * Static hooks that mirror the Activity lifecycle callbacks, each taking an
 * IARouteActivityLifecycle and the Activity. They keep no state, so they can be called in any
 * order or not at all. Only isHomePageActivity produces a value, and it hands the question to
 * ARouteModuleManager's shared instance.
 */
package app.arouter.helper;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityLifecycle;

/**
 * The lifecycle hooks return without reading lifecycle or activity; only the home-page check computes a
 * result.
 */
public final class ARouteLifecycleHelper {

    public static void onActivityCreated(IARouteActivityLifecycle lifecycle, @NonNull Activity activity,
                                         Bundle savedInstanceState) {

    }

    public static void onActivityStarted(IARouteActivityLifecycle lifecycle, @NonNull Activity activity) {
    }

    public static void onActivityResumed(IARouteActivityLifecycle lifecycle, @NonNull Activity activity) {
    }

    public static void onActivitySaveInstanceState(IARouteActivityLifecycle lifecycle, @NonNull Activity activity,
                                                   Bundle bundle) {
    }

    public static void onActivityStopped(IARouteActivityLifecycle lifecycle, @NonNull Activity activity) {
    }

    public static void onActivityDestroyed(IARouteActivityLifecycle lifecycle, @NonNull Activity activity) {
    }

    public static void onActivityPaused(IARouteActivityLifecycle lifecycle, @NonNull Activity activity) {

    }

    /**
     * 判断是否是主页
     */
    public static boolean isHomePageActivity(IARouteActivityLifecycle lifecycle, Activity activity) {
        // A null activity gives false without consulting ARouteModuleManager. lifecycle is never read.
        if (null == activity) {
            return false;
        }
        // The answer comes entirely from ARouteModuleManager.get(), and nothing is cached here, so
        // each call asks the manager again.
        return ARouteModuleManager.get().isHomePage(activity);
    }
}
