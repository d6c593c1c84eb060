/*
 * Reports that a rewarded video granted its reward: run logs the event and, when a listener was
 * supplied, calls onReward with the BAdInfo the helper returns for the request parameters.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class RewardRunnable implements Runnable {

    final BaseHelper helper;
    final AdProviderType providerType;
    /**
     * Only part of the log message; the listener receives providerType instead.
     */
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.RewardVideoListener listener;

    RewardRunnable(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.RewardVideoListener listener) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUtil.iP(helper.mPlacementId, "Core", () -> providerType + " " + adUnitId + " " + helper.getClass().getSimpleName() + ": 激励授予, param:" + param + ",listener:" + (listener != null ? listener.toString() : ""));
        // Unlike load and click events, nothing here reaches the helper's shared listeners, so a
        // null listener leaves the reward unreported beyond the log.
        if (listener != null) {
            BAdInfo bAdInfo = helper.getBAdInfo(param);
            listener.onReward(providerType, bAdInfo);
        }
    }
}
