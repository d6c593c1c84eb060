/*
 * Process-wide singleton holding the Application and the AdConfig that init supplies; LogUtil and
 * StackTraceUtil read the config through getInstance.
 */
package com.ralbetec.jalnoren.ad.core;

import android.app.Application;

/**
 * 广告核心入口：持有应用与广告配置
 */
public final class JalnoRenAd {
    private static final JalnoRenAd INSTANCE = new JalnoRenAd();

    /**
     * Null until init is called; calling init again overwrites it.
     */
    private Application application;
    private AdConfig adConfig = new AdConfig();

    private JalnoRenAd() {
    }

    public static JalnoRenAd getInstance() {
        return INSTANCE;
    }

    public void init(Application application, AdConfig adConfig) {
        this.application = application;
        // A null config keeps the current one, which on the first init is the default instance.
        if (adConfig != null) {
            this.adConfig = adConfig;
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 未初始化时返回默认配置，不为 null
     */
    public AdConfig getAdConfig() {
        return adConfig;
    }
}
