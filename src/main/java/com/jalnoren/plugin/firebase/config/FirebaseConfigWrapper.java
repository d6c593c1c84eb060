/*
 * Wraps Firebase Remote Config in a double-checked singleton that sets up and fetches config only
 * in the main process. Construction sets the fetch interval and the XML defaults, then starts
 * fetchAndActivate. When the fetch completes, the wrapper records the result and, on success,
 * applies world_common_config to FirebaseDeveloperConfig. It then marks the fetch finished and
 * runs the callbacks queued so far. addFirebaseRemoteConfigCallback either queues a callback or,
 * once the fetch has finished, runs it at once with the stored result.
 */
package com.jalnoren.plugin.firebase.config;

import android.text.TextUtils;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.plugin.firebaseconfig.R;
import com.jalnoren.plugins.interfaces.IFireBaseRemoteConfig;
import com.jalnoren.utils.FirebaseDeveloperConfig;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseConfigWrapper implements IFireBaseRemoteConfig {

    public static final String TAG = "FirebaseConfig";

    public static final String WORLD_COMMON_CONFIG = "world_common_config";

    /**
     * volatile keeps the double-checked get() from handing another thread a reference to a partly
     * constructed instance.
     */
    private static volatile FirebaseConfigWrapper instance;

    public static FirebaseConfigWrapper get() {
        if (instance == null) {
            synchronized (FirebaseConfigWrapper.class) {
                if (instance == null) {
                    instance = new FirebaseConfigWrapper();
                }
            }
        }
        return instance;
    }

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * hasUpdate holds whether the single fetch succeeded. Late callbacks are given this stored
     * value.
     */
    private volatile boolean hasUpdate = false;
    /**
     * Set to true once, under the callbackCache lock. After that, new callbacks run immediately
     * instead of being queued.
     */
    private volatile boolean hasFetchFinish = false;
    private List<FirebaseRemoteConfigCallback> callbackCache;

    private FirebaseConfigWrapper() {
        // The list is created before any Firebase work, so it is non-null even outside the main
        // process or after an init failure. Copy-on-write lets the callback loop iterate while
        // other threads add entries.
        callbackCache = new CopyOnWriteArrayList<>();
        try {
            // In any other process mFirebaseRemoteConfig stays null, so callbacks are ignored and
            // getStringConfig returns "" or throws in test mode.
            if (BBHelper.isMainProcess()) {
                initRemoteConfig();
                updateRemoteConfig();
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    private String getCommonKey(String key) {
        // In domain-debug builds, "world_common_config" is read as "world_common_config_test".
        return KidsAppUtil.isDomainDebug() ? key + "_test" : key;
    }

    private String getStringConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (mFirebaseRemoteConfig == null) {
            // Test mode fails loudly when config is read before init. Otherwise the error is
            // logged and an empty string is returned.
            if (KidsAppUtil.isAppTestMode()) {
                throw new RuntimeException("【Firebase全局】未Fireb初始化aseConfig！！！");
            } else {
                KidsLogUtil.e(KidsLogTag.FIREBASE, "【Firebase全局】未Fireb初始化aseConfig！！！");
                return "";
            }
        }
        key = getCommonKey(key);
        return mFirebaseRemoteConfig.getString(key);
    }

    private void initRemoteConfig() {
        //测试模式60秒，否则使用默认间隔
        long frequency = KidsAppUtil.isAppTestMode() ? 60 : ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(frequency).build();
        // Both calls return tasks that are not awaited here.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    private void updateRemoteConfig() {
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            boolean isSuccess = task.isSuccessful();
            hasUpdate = task.isSuccessful();
            if (isSuccess) {
                L.d(TAG, "remoteConfig 获取成功！");
            } else {
                L.e(TAG, "remoteConfig 获取失败！");
            }
            // The update and the callbacks run on the executeMore pool rather than in the Task
            // completion listener.
            KidsThreadUtil.executeMore(() -> {
                //先更新FirebaseDeveloperConfig再执行回调
                if (isSuccess) {
                    // FirebaseDeveloperConfig is updated before any callback runs, so callbacks
                    // see the new common config.
                    FirebaseDeveloperConfig.updateConfig(getStringConfig(WORLD_COMMON_CONFIG));
                }
                // Flipping the flag under the same lock that addFirebaseRemoteConfigCallback uses
                // means a concurrent callback is either already in the list before the loop below,
                // or sees the flag and runs itself. It is never lost or run twice.
                synchronized (callbackCache) {
                    hasFetchFinish = true;
                }
                for (FirebaseRemoteConfigCallback callback : callbackCache) {
                    try {
                        // An exception from one callback is logged and does not stop the remaining
                        // callbacks.
                        callback.onCallback(isSuccess);
                    } catch (Exception e) {
                        KidsLogUtil.printStackTrace(e);
                    }
                }
                // Any locally stored world_common_config entry is removed after each completion,
                // whether the fetch succeeded or failed.
                if (SpUtil.getInstance().has(WORLD_COMMON_CONFIG)) {
                    SpUtil.getInstance().delete(WORLD_COMMON_CONFIG);
                }
            }, "FirebaseConfigWrapper#updateRemoteConfig");
        });
    }

    //--------------------------------------override--------------------------------------

    @Override
    public void addFirebaseRemoteConfigCallback(FirebaseRemoteConfigCallback callback) {
        // When Remote Config was never initialized, callbacks are silently dropped and never
        // invoked.
        if (callback != null && mFirebaseRemoteConfig != null) {
            synchronized (callbackCache) {
                if (hasFetchFinish) {
                    KidsThreadUtil.executeMore(() -> callback.onCallback(hasUpdate), "FirebaseConfigWrapper#addFirebaseRemoteConfigCallback");
                } else {
                    callbackCache.add(callback);
                }
            }
        }
    }

}
