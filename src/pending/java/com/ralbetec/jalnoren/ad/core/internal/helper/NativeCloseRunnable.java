/*
 * Reports that a native ad was closed: run logs the event and, if a per-request listener was
 * given, passes it a BAdInfo for the request parameters marked with the manual-close flag. Unlike
 * click and show, no shared listener on the helper is told.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class NativeCloseRunnable implements Runnable {

    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.NativeListener listener;
    /**
     * Copied onto the BAdInfo just before onClose so the listener can read it from the info it
     * receives.
     */
    final boolean manualClose;


    NativeCloseRunnable(BaseHelper helper,
                        AdProviderType providerType,
                        String adUnitId,
                        AdParam.Base param,
                        IAdListener.NativeListener listener,
                        boolean manualClose) {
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
        // With a null listener nothing happens beyond the log.
        if (listener != null) {
            BAdInfo bAdInfo = helper.getBAdInfo(param);
            bAdInfo.setManualClose(manualClose);
            listener.onClose(providerType, bAdInfo);
        }
    }
}
