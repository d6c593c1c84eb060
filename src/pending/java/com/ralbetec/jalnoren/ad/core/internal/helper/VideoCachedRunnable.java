/*
 * Reports that a rewarded video finished caching: run logs it and, if a listener was supplied,
 * calls onVideoCached with the BAdInfo the helper returns for the request parameters.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Holds a RewardVideoListener, the same listener type the reward and reward-close tasks use.
 */
class VideoCachedRunnable implements Runnable {

    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.RewardVideoListener listener;

    VideoCachedRunnable(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.RewardVideoListener listener) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUtil.iP(helper.mPlacementId, "Core", () -> providerType + " " + adUnitId + " " + helper.getClass().getSimpleName() + ": 视频已缓存, param:" + param + ",listener:" + (listener != null ? listener.toString() : ""));
        // Only the per-request listener hears this; the helper's shared listeners are not called,
        // and a null listener leaves just the log.
        if (listener != null) {
            BAdInfo bAdInfo = helper.getBAdInfo(param);
            listener.onVideoCached(providerType, bAdInfo);
        }
    }
}
