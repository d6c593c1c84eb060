/*
 * App-facing interstitial callbacks; each event carries the platform unit's info, and onFail
 * reports load or show errors.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.BAdInfo;

/**
 * 插屏回调
 */
public interface BInterstitialListener {
    void onLoad(BAdInfo info);

    void onShow(BAdInfo info);

    void onClick(BAdInfo info);

    void onClose(BAdInfo info);

    void onFail(AdError error);
}
