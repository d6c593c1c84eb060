/*
 * Load state and lifecycle calls shared by the banner, interstitial and reward-video ad objects.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Activity;

/**
 * 策略层广告对象
 */
public interface IBaseAd {
    boolean isLoaded();

    boolean isLoading();

    void destroy(Activity activity);

    void resume(Activity activity);

    void pause(Activity activity);
}
