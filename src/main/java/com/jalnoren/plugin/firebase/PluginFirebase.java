/*
 * Exposes Firebase analytics, crashlytics and remote-config wrappers through one service
 * registered under an ARouter path. init and release pass this instance to ARouteProviderHelper.
 * The getters and the two crashlytics setters forward to each wrapper's get(). The Firebase app
 * itself is started only in permissionAgreeInit, which does that work together with remote-config
 * and messaging setup on a background task.
 */
package com.jalnoren.plugin.firebase;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.plugin.firebase.analytis.FirebaseAnalysisWrapper;
import com.jalnoren.plugin.firebase.config.FirebaseConfigWrapper;
import com.jalnoren.plugin.firebase.crashlytics.FirebaseCrashlyticsWrapper;
import com.jalnoren.plugin.firebase.message.FirebaseMessageManager;
import com.jalnoren.plugins.interfaces.IFireBaseCrashlytics;
import com.jalnoren.plugins.interfaces.IFireBaseRemoteConfig;
import com.jalnoren.plugins.interfaces.IFireBaseService;
import com.jalnoren.plugins.interfaces.IFirebaseAnalysis;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ralbetec.android.base.BBModuleManager;

import app.arouter.helper.ARouteProviderHelper;

/**
 * @描述：Firebase插件
 */
@Route(path = "/Plugin_Firebase/Firebase")
public class PluginFirebase implements IFireBaseService {

    @Override
    public void init(Context context) {
        ARouteProviderHelper.initProvider(this, context);
    }

    @Override
    public void release() {
        ARouteProviderHelper.releaseProvider(this);
    }

    @Override
    public IFirebaseAnalysis getFirebaseAnalysis() {
        return FirebaseAnalysisWrapper.get();
    }

    @Override
    public IFireBaseCrashlytics getFirebaseCrashlytics() {
        return FirebaseCrashlyticsWrapper.get();
    }

    @Override
    public IFireBaseRemoteConfig getFirebaseRemoteConfig() {
        return FirebaseConfigWrapper.get();
    }

    @Override
    public void setUserId(long id) {
        // The id is forwarded unchanged to the crashlytics wrapper's instance.
        FirebaseCrashlyticsWrapper.get().setUserId(id);
    }

    @Override
    public void setCrashlyticsCollectionEnabled(boolean enable) {
        FirebaseCrashlyticsWrapper.get().setCrashlyticsCollectionEnabled(enable);
    }

    /**
     * 同意隐私协议回调
     */
    @Override
    public void permissionAgreeInit() {
        // The work runs off the calling thread, so this method returns before Firebase is ready;
        // the string names the task for KidsThreadUtil.
        KidsThreadUtil.executeMore(() -> {
            Context context = BBModuleManager.getContext();
            //初始化Firebase
            if (FirebaseApp.getApps(context).isEmpty()) {
                // fromResource returns null when the app's resources hold no Firebase values; the
                // one-argument initializeApp is then used instead.
                FirebaseOptions options = FirebaseOptions.fromResource(context);
                if (options == null) {
                    FirebaseApp.initializeApp(context);
                } else {
                    FirebaseApp.initializeApp(context, options);
                }
            }
            //初始化Firebase的远程配置
            getFirebaseRemoteConfig();
            //初始化FireBase消息推送
            FirebaseMessageManager.getInstance().init();
        }, "PluginFirebase#init");
    }

}
