/*
 * Finds the developer-kit plugin by its route path and forwards calls to it. Each wrapper does
 * nothing when the plugin is not found. Attaching and detaching the overlay happen only in test
 * mode, while the looper monitor starts whenever the plugin exists. getDevAppsetId returns null
 * when the plugin is absent.
 */
package com.jalnoren.utils.developkit;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.develop.IDevelopKit;
import com.jalnoren.utils.KidsAppUtil;

/**
 * 辅助类
 */
public class DevelopKitHelper {

    /**
     * desc：获取开发者选项接口
     *
     * @return IDevelopKit
     */
    public static IDevelopKit getDevelopKit() {
        // The object registered at this path must implement IDevelopKit, or this cast throws. The
        // callers guard against a null result.
        return (IDevelopKit) ARouteModuleManager.get().getPlugin("/Plugin_Develop_Kit/DevelopKit");
    }

    /**
     * desc：添加悬浮按钮帧率等
     */
    public static void attachView(Activity activity) {
        if (KidsAppUtil.isAppTestMode()) {
            IDevelopKit developKit = getDevelopKit();
            if (developKit != null) {
                developKit.attachView(activity);
            }
        }
    }

    /**
     * desc：移除悬浮按钮帧率等
     */
    public static void detachView(Activity activity) {
        if (KidsAppUtil.isAppTestMode()) {
            IDevelopKit developKit = getDevelopKit();
            if (developKit != null) {
                developKit.detachView(activity);
            }
        }
    }

    @Nullable
    public static String getDevAppsetId() {
        IDevelopKit developKit =
                (IDevelopKit) ARouteModuleManager.get().getPlugin("/Plugin_Develop_Kit/DevelopKit");
        return developKit != null ? developKit.getDevAppsetId() : null;
    }

    /**
     * desc：帧率监控，监控耗时
     */
    public static void startLooperMonitor() {
        // Unlike attach and detach, this call does not check test mode.
        IDevelopKit developKit = getDevelopKit();
        if (developKit != null) {
            developKit.startLooperMonitor();
        }
    }

}
