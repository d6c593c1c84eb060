/*
 * Reports a click on a video patch ad: run logs it, passes the per-request listener the BAdInfo
 * for the request parameters, then tells the helper's shared listeners.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class VideoPatchClickRunnable implements Runnable {

    /**
     * Supplies the placement id for the log, the BAdInfo lookup and the shared listeners.
     */
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.VideoPatchListener listener;

    VideoPatchClickRunnable(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.VideoPatchListener listener) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUtil.iP(helper.mPlacementId, "Core", () -> providerType + " " + adUnitId + " " + helper.getClass().getSimpleName() + ": 点击了, param:" + param + ",listener:" + (listener != null ? listener.toString() : ""));
        if (listener != null) {
            // Looked up by param alone; unlike the native click, no ad bean is attached.
            BAdInfo bAdInfo = helper.getBAdInfo(param);
            listener.onClick(providerType, bAdInfo);
        }
        // Runs even without a per-request listener, and always after it.
        helper.onClickInAllListener(param);
    }
}
