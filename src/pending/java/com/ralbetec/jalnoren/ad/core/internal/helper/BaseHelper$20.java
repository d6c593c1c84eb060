/*
 * Reports an interstitial click. run logs, fetches the BAdInfo for the param with the one-argument
 * getBAdInfo, hands it to the InterstitialListener's onClick, then calls onClickInAllListener.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class BaseHelperRunnable20 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.InterstitialListener listener;

    BaseHelperRunnable20(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.InterstitialListener listener) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
    }

    public void run() {
        LogUtil.iP(this.helper.mPlacementId, "Core", () -> {
            return this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 点击了, param:" + this.param + ",listener:" + (this.listener != null ? this.listener.toString() : "");
        });
        if (this.listener != null) {
            // Built from the param alone; this path has no native ad bean.
            BAdInfo bAdInfo = this.helper.getBAdInfo(this.param);
            this.listener.onClick(this.providerType, bAdInfo);
        }

        // Runs whether or not a listener exists, after any listener callback.
        this.helper.onClickInAllListener(this.param);
    }
}
