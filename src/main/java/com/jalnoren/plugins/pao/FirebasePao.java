/*
 * Static facade over the optional Firebase plugin. Each call looks the plugin up through
 * ARouteModuleManager under PLUGIN_FIREBASE and does nothing when it is absent.
 * getFirebaseAnalysis instead falls back to a no-op implementation, so callers never have to
 * null-check. Custom keys are written only from the main process, and cancellations are kept out
 * of recorded exceptions.
 */
package com.jalnoren.plugins.pao;

import androidx.annotation.NonNull;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.plugins.interfaces.IFireBaseRemoteConfig;
import com.jalnoren.plugins.interfaces.IFireBaseService;
import com.jalnoren.plugins.interfaces.IFirebaseAnalysis;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.arouter.ARoutePathConstant;

import java.util.concurrent.CancellationException;

/**
 * Description: Firebase 功能
 */
public class FirebasePao {
    private static final IFirebaseAnalysis firebaseAnalysisHolder = (event, params) -> {

    };

    @NonNull
    public static IFirebaseAnalysis getFirebaseAnalysis() {
        IFireBaseService plugin = getPlugin();
        if (plugin != null) {
            return plugin.getFirebaseAnalysis();
        }
        return firebaseAnalysisHolder;
    }

    /**
     * A missing plugin is blacklisted by getPlugin, so after the first failed lookup every facade
     * call here returns at once without asking ARouter again.
     */
    private static IFireBaseService getPlugin() {
        return ARouteModuleManager.get().getPlugin(ARoutePathConstant.PLUGIN_FIREBASE);
    }

    /**
     * Keys set from any process other than the main one are silently dropped, as are keys set
     * while the plugin is absent.
     */
    public static void setCustomKey(@CustomKey String key, @NonNull String value) {
        if (BBHelper.isMainProcess()) {
            IFireBaseService plugin = getPlugin();
            if (plugin != null) {
                plugin.getFirebaseCrashlytics().setCustomKey(key, value);
            }
        }
    }

    /**
     * Goes through setCustomKey, so the same main-process and plugin-present checks apply.
     */
    public static void setCustomKeyAppState(@NonNull String value) {
        setCustomKey(CustomKey.APP_STATE, value);
    }

    public static void addFirebaseRemoteConfigCallback(IFireBaseRemoteConfig.FirebaseRemoteConfigCallback callback) {
        IFireBaseService plugin = getPlugin();
        if (plugin != null) {
            plugin.getFirebaseRemoteConfig().addFirebaseRemoteConfigCallback(callback);
        }
    }

    public static void crashLog(String log) {
        IFireBaseService plugin = getPlugin();
        if (plugin != null) {
            plugin.getFirebaseCrashlytics().log(log);
        }
    }


    public static void crashRecordException(Throwable e) {
        // Cancellation is treated as normal control flow rather than a fault, so it is never sent
        // as a non-fatal exception.
        if (e instanceof CancellationException) {
            return;
        }
        IFireBaseService plugin = getPlugin();
        if (plugin != null) {
            plugin.getFirebaseCrashlytics().recordException(e);
        }
    }


    /**
     * Annotation used on setCustomKey's key parameter; its constants are the allowed key names,
     * and the string values are what appears as the key.
     */
    public @interface CustomKey {
        /**
         * 用户信息
         */
        String USER_ID = "用户-ID";
        String LANGUAGE = "用户-语言";
        String AGE = "用户-年龄";
        String SUBSCRIBE = "用户-订阅";
        String GAME_COUNT = "用户-子包数量";

        /**
         * 设备信息
         */
        String NETWORK = "设备-网络";
        String STORAGE_SIZE = "设备-可用空间";
        String SCREEN = "设备-分辨率";
        String DEVICE_LEVEL = "设备-低端机";
        String LOCALE = "设备-地区和语言";
        String APP_INSTALL_VERSION = "设备-首次安装版本";

        /**
         * APP 状态
         */
        String APP_STATE = "appState";

        /**
         * 游戏状态
         */
        String PAG_FILE = "pagFile";
        String ACTIVITY = "activity";


        /**
         * 窗口
         */
        String POPUP = "窗口-Popup";

    }
}
