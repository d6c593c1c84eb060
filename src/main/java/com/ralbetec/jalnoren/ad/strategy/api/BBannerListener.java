/*
 * App-facing banner callbacks; each event carries the platform unit's info, and onFail reports
 * load or show errors.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.BAdInfo;

/**
 * Banner 回调
 */
public interface BBannerListener {
    void onLoad(BAdInfo bAdInfo);

    void onShow(BAdInfo bAdInfo);

    void onClick(BAdInfo bAdInfo);

    void onClose(BAdInfo bAdInfo);

    void onFail(AdError adError);
}
