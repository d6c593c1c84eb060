/*
 * Static front for the plugin registered at the Bugly route. Each call forwards to getPlugin(),
 * which caches the looked-up implementation in iBugly. If the lookup yields null, it caches a
 * no-op implementation instead. Once a fallback is cached, nothing here replaces it, so a plugin
 * that registers later is not used, while isInstall() queries the route afresh each time.
 */
package com.jalnoren.service.api.bugly;

import android.content.Context;

import com.jalnoren.service.api.arouter.ARouteModuleManager;

public class BuglyPao {
    private static IBugly iBugly;

    /**
     * Every method body is empty, so logs, exceptions and user data sent while this fallback is
     * cached are dropped.
     */
    private static IBugly getDefaultPlugin() {
        return new IBugly() {
            @Override
            public void postCatchedException(Throwable e) {

            }

            @Override
            public void logI(String TAG, String log) {

            }

            @Override
            public void putUserData(Context context, String key, String value) {

            }

            @Override
            public void setUserSceneTag(Context context, int sceneTag) {

            }

            @Override
            public void setUserId(Context context, String id) {

            }
        };
    }

    private static IBugly getPlugin() {
        if (iBugly == null) {
            iBugly = (IBugly) ARouteModuleManager.get().getPlugin("/Plugin_Bugly/Bugly");
        }
        // This second check is needed because the route lookup itself can yield null.
        if (iBugly == null) {
            iBugly = getDefaultPlugin();
        }
        return iBugly;
    }

    public static boolean isInstall() {
        return ARouteModuleManager.get().getPlugin("/Plugin_Bugly/Bugly") != null;
    }

    /**
     * bugly上传异常到服务器的方法
     *
     */
    public static void postCatchedException(Throwable e) {
        getPlugin().postCatchedException(e);
    }

    /**
     * bugly节点输出
     *
     */
    public static void logI(String TAG, String log) {
        getPlugin().logI(TAG, log);
    }


    public static void putUserData(Context context, String key, String value) {
        getPlugin().putUserData(context, key, value);

    }

    /**
     * bugly设置用户场景tag
     *
     */
    public static void setUserSceneTag(Context context, int sceneTag) {
        getPlugin().setUserSceneTag(context, sceneTag);

    }

    public static void setUserId(Context context, String id) {
        getPlugin().setUserId(context, id);

    }

}
