package com.ralbetec.jalnoren.analysis.aiolos;

import android.app.Activity;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.analytics.aiolos.AiolosAnalysisManager;
import com.jalnoren.analytics.aiolos.AiolosSingleThread;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityLifecycle;
import com.jalnoren.utils.thread.KidsThreadUtil;

/**
 * 经分模块：同意隐私后初始化设备，并上报页面的开始与结束
 */
@Keep
@Route(path = "/Plugin_Aiolos/Aiolos")
public class PluginAiolos implements IARouteActivityLifecycle {

    /**
     * The module itself starts with the application (AppInit); the device is registered only after
     * the user agreed. Queued on the analytics thread, after the module's start.
     */
    @Override
    public void permissionAgreeInit() {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().initDevice());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AiolosSingleThread.onStart(activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AiolosSingleThread.onStop(activity.getClass().getName());
    }
}
