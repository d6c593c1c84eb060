/*
 * Reports that an interstitial was shown. run logs, asks the two-argument getBAdInfo for a BAdInfo
 * from the param and the shown native ad bean, delivers it through the InterstitialListener's
 * onShow, then calls onShowInAllListener.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class BaseHelperRunnable19 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.InterstitialListener listener;
    /**
     * The displayed native ad; it reaches getBAdInfo only when a listener exists.
     */
    final AdNativeBean adNativeBean;

    BaseHelperRunnable19(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.InterstitialListener listener, AdNativeBean adNativeBean) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
        this.adNativeBean = adNativeBean;
    }

    public void run() {
        LogUtil.iP(this.helper.mPlacementId, "Core", () -> {
            return this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 展示了, param:" + this.param + ",listener:" + (this.listener != null ? this.listener.toString() : "");
        });
        // No listener means no BAdInfo is built for this show event.
        if (this.listener != null) {
            BAdInfo bAdInfo = this.helper.getBAdInfo(this.param, this.adNativeBean);
            this.listener.onShow(this.providerType, bAdInfo);
        }

        // Called on every show regardless of the listener, with the param only.
        this.helper.onShowInAllListener(this.param);
    }
}
