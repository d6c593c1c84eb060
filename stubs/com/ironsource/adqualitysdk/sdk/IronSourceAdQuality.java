// Stand-in for the ironSource Ad Quality SDK (com.ironsource.adqualitysdk.sdk.IronSourceAdQuality):
// nothing is monitored; initialise succeeds once and reports an error when repeated.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class IronSourceAdQuality {
    private static final IronSourceAdQuality instance = new IronSourceAdQuality();
    private boolean initialized;

    public static IronSourceAdQuality getInstance() {
        return instance;
    }

    /**
     * Context and appKey are ignored; no key check is made, so ILLEGAL_APP_KEY never arises here.
     */
    public synchronized void initialize(Context context, String appKey, ISAdQualityConfig config) {
        boolean again = initialized;
        initialized = true;
        ISAdQualityInitListener listener = config == null ? null : config.getAdQualityInitListener();
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (again) listener.adQualitySdkInitFailed(ISAdQualityInitError.AD_QUALITY_ALREADY_INITIALIZED, "already initialized");
            else listener.adQualitySdkInitSuccess();
        });
    }
}
