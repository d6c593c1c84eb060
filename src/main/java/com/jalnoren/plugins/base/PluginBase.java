/*
 * A router-registered base plugin that hooks app start-up and activity lifecycle. In the main
 * process, init records one more app start and notifies WorldSPUtil. In every process, init
 * subscribes to the API refresh event so that config init runs again. Creating a home page or game
 * activity registers a connectivity receiver and a volume receiver; only a home page's destruction
 * unregisters them. Every activity's start and stop is forwarded to ProcessController, and
 * permissionAgreeInit runs config init on a background task.
 */
package com.jalnoren.plugins.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.gamecore.manager.ProcessController;
import com.jalnoren.gamecore.utils.WorldSPUtil;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.receiver.NetReceiver;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityLifecycle;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityResult;
import com.jalnoren.service.api.arouter.interfaces.IARouteHomePageShow;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.sound.VolumeReceiver;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;

import jonathanfinerty.once.Once;

import app.arouter.helper.ARouteLifecycleHelper;
import app.arouter.helper.ARouteProviderHelper;

/**
 * 描述：基础框架初始化
 */
@Keep
@Route(path = "/Base/Base")
public class PluginBase implements IARouteHomePageShow, IARouteActivityLifecycle
        , IARouteActivityResult {

    private final VolumeReceiver volumeReceiver = new VolumeReceiver();
    /**
     * Null means not registered; it is set and cleared only inside tasks passed to exeSubLoop.
     */
    private NetReceiver netReceiver;

    @Override
    public void init(Context context) {
        if (BBHelper.isMainProcess()) {
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "标记应用启动次数+1");
            // Each main-process start marks the same Once tag again, which raises its done count
            // by one.
            KidsThreadUtil.executeMmkvSet(() -> Once.markDone("common_app_start_times"), "APP_START_TIMES");

            WorldSPUtil.onApplicationCreate();
        }

        //全局接口刷新
        KidsRxBus.register(this, KidsEvent.API_REFRESH, o -> {
            KidsLogUtil.i(KidsLogTag.DrawColor, "接口刷新 -> 全局接口刷新");
            ConfigInitHelper.getInstance().init();
        });
    }

    @Override
    public boolean isHomePage(Activity activity) {
        return ARouteLifecycleHelper.isHomePageActivity(this, activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Game activities also register, but onActivityDestroyed unregisters only for the home
        // page, so destroying a game activity leaves both receivers registered.
        if (isHomePage(activity) || ActivityManager.getDefault().isGameActivity(activity)) {
            KidsThreadUtil.exeSubLoop(() -> {
                try {
                    // The null check stops a second registration when several qualifying
                    // activities are created.
                    if (netReceiver == null) {
                        IntentFilter mFilter = new IntentFilter();
                        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        netReceiver = new NetReceiver();
                        // Registered on the module context rather than the activity, so it stays
                        // registered after the triggering activity goes away.
                        BBModuleManager.getContext().registerReceiver(netReceiver, mFilter);
                    }
                } catch (Exception e) {
                    KidsLogUtil.printStackTrace(e);
                }
            });
            volumeReceiver.register();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The save-state callback is passed to the helper's onActivityCreated, with outState as
        // the bundle.
        ARouteLifecycleHelper.onActivityCreated(this, activity, outState);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (isHomePage(activity)) {
            KidsThreadUtil.exeSubLoop(() -> {
                if (netReceiver != null) {
                    try {
                        BBModuleManager.getContext().unregisterReceiver(netReceiver);
                        // Cleared only after a successful unregister; if unregistering throws, the
                        // field stays set and later creations skip registering.
                        netReceiver = null;
                    } catch (Exception e) {
                        KidsLogUtil.printStackTrace(e);
                    }
                }
            });
            volumeReceiver.unregister();
        }
    }

    @Override
    public void onHomePageShow(boolean isShowMain) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Runs for every activity, not only home or game ones.
        ProcessController.onStart();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        ProcessController.onStop();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void permissionAgreeInit() {
        if (BBHelper.isMainProcess()) {
            // Main process only, run through executeMore under a named task.
            KidsThreadUtil.executeMore(() -> ConfigInitHelper.getInstance().init(), "PluginBaseService#permissionAgreeInit");
        }

    }

    @Override
    public void release() {
        ARouteProviderHelper.releaseProvider(this);
    }

}
