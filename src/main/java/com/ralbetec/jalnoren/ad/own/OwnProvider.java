/*
 * Registers the direct-sold ad source. It needs no platform setup. It hands out a helper class
 * only for interstitial requests, so any other ad type makes the strategy layer move on to the
 * next unit.
 */
package com.ralbetec.jalnoren.ad.own;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.own.helper.OwnInterstitialHelper;

/**
 * 直客广告：素材随广告配置下发（单元的 adOwnDataList），无需平台 SDK，由应用的渲染视图展示
 */
public class OwnProvider extends BaseAdProvider {

    @Override
    public Class getHelperClass(Context context, AdParam.Base param) {
        // 插屏任意混合类型都由渲染视图展示
        return param instanceof AdParam.Interstitial ? OwnInterstitialHelper.class : null;
    }

    @Override
    public void init(@NonNull Context context, @NonNull AdConfig adConfig) {
    }

    @Override
    public void init(@NonNull Context context, Activity activity, @NonNull String appId, String userId, IInitCallback initCallback) {
        // Marks the app id as initialised and reports success at once, on the calling thread;
        // BBaseAd then posts that callback to the UI thread before loading.
        setInited(appId);
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public void updatePersonalData(boolean allow) {
    }
}
