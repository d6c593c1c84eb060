/*
 * Reports that a floating banner closed. run logs, fetches the BAdInfo for the param, sets its
 * manual-close flag from the captured boolean and hands it to the listener's onClose.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class BaseHelperRunnable13 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.FloatingBannerListener listener;
    /**
     * Copied onto the BAdInfo right before onClose, so the listener finds the flag on the object
     * it receives.
     */
    final boolean manualClose;

    BaseHelperRunnable13(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.FloatingBannerListener listener, boolean manualClose) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
        this.manualClose = manualClose;
    }

    public void run() {
        LogUtil.iP(this.helper.mPlacementId, "Core", () -> {
            return this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 关闭了, param:" + this.param + ",listener:" + (this.listener != null ? this.listener.toString() : "");
        });
        // With no listener nothing is fetched or flagged; unlike the show and click paths, no
        // helper-wide hook is called at all.
        if (this.listener != null) {
            BAdInfo bAdInfo = this.helper.getBAdInfo(this.param);
            // Mutates the object returned by getBAdInfo, so the flag must be set before delivery.
            bAdInfo.setManualClose(this.manualClose);
            this.listener.onClose(this.providerType, bAdInfo);
        }

    }
}
