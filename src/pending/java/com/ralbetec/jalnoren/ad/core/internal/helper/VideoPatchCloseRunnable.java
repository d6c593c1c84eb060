/*
 * Reports that a video patch ad was closed: run logs it and, if a listener was supplied, passes it
 * the BAdInfo for the request parameters with the manual-close flag set. The helper's shared
 * listeners are not notified.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class VideoPatchCloseRunnable implements Runnable {

    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.VideoPatchListener listener;
    /**
     * Copied onto the BAdInfo right before onClose so the listener reads it from the info it
     * receives.
     */
    final boolean manualClose;

    VideoPatchCloseRunnable(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.VideoPatchListener listener, boolean manualClose) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
        this.manualClose = manualClose;
    }

    @Override
    public void run() {
        LogUtil.iP(helper.mPlacementId, "Core", () -> providerType + " " + adUnitId + " " + helper.getClass().getSimpleName() + ": 关闭了, param:" + param + ",listener:" + (listener != null ? listener.toString() : ""));
        // A null listener leaves only the log line.
        if (listener != null) {
            BAdInfo bAdInfo = helper.getBAdInfo(param);
            bAdInfo.setManualClose(manualClose);
            listener.onClose(providerType, bAdInfo);
        }
    }
}
