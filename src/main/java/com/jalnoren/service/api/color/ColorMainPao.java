/*
 * Static front for the plugin at the Color route. getColorMain() caches the first non-null lookup
 * in iColorMain and repeats the lookup on each call while it is still null. Each wrapper does
 * nothing, or returns false or null, when no plugin is found.
 */
package com.jalnoren.service.api.color;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.arouter.ARouteModuleManager;

import java.util.List;

import okhttp3.Interceptor;

public class ColorMainPao {
    private static IColorMain iColorMain;

    private ColorMainPao() {
    }

    private static IColorMain getColorMain() {
        if (iColorMain == null) {
            iColorMain = (IColorMain) ARouteModuleManager.get().getPlugin("/Plugin_Color/Color");
        }
        return iColorMain;
    }


    public static void testScheduleWork(boolean force) {
        IColorMain colorMain = getColorMain();
        if (colorMain != null) {
            colorMain.testScheduleWork(force);
        }
    }


    /**
     * 去Main
     *
     * @param context 当前activity
     */
    public static boolean gotoMainActivity(Activity context) {
        // False here also means no plugin was found, which looks the same as the plugin returning
        // false.
        IColorMain colorMain = getColorMain();
        if (colorMain != null) {
            return colorMain.gotoMainActivity(context);
        }
        return false;
    }

    /**
     * Returns null when no plugin is present, so callers must check before adding it to an OkHttp
     * chain.
     */
    public static Interceptor getDataCheckInterceptor() {
        IColorMain colorMain = getColorMain();
        if (colorMain != null) {
            return colorMain.getDataCheckInterceptor();
        }
        return null;
    }

    public static void submitAppRight(@NonNull List<String> list) {
        IColorMain colorMain = getColorMain();
        if (colorMain != null) {
            colorMain.submitAppRight(list);
        }
    }

}
