/*
 * Reports that a video patch ad was skipped: run logs it and, if a listener was supplied, calls
 * onSkip with the BAdInfo the helper returns for the request parameters.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class VideoPatchSkipRunnable implements Runnable {

    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    /**
     * May be null, in which case only the log runs.
     */
    final IAdListener.VideoPatchListener listener;

    VideoPatchSkipRunnable(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.VideoPatchListener listener) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUtil.iP(helper.mPlacementId, "Core", () -> providerType + " " + adUnitId + " " + helper.getClass().getSimpleName() + ": 跳过了, param:" + param + ",listener:" + (listener != null ? listener.toString() : ""));
        // No shared listener on the helper hears about skips; only this per-request listener does.
        if (listener != null) {
            BAdInfo bAdInfo = helper.getBAdInfo(param);
            listener.onSkip(providerType, bAdInfo);
        }
    }
}
