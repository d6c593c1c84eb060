/*
 * Reports that a floating banner was shown. run logs the event, asks the helper's two-argument
 * getBAdInfo for a BAdInfo built from the param and the shown native ad bean, passes it to the
 * listener's onShow, then calls onShowInAllListener.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class BaseHelperRunnable11 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.FloatingBannerListener listener;
    final AdNativeBean adNativeBean;

    BaseHelperRunnable11(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.FloatingBannerListener listener, AdNativeBean adNativeBean) {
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
        // The BAdInfo is built only when a listener exists; with a null listener getBAdInfo is
        // never called.
        if (this.listener != null) {
            BAdInfo bAdInfo = this.helper.getBAdInfo(this.param, this.adNativeBean);
            this.listener.onShow(this.providerType, bAdInfo);
        }

        // Called even when the listener is null, and it receives only the param, not the BAdInfo.
        this.helper.onShowInAllListener(this.param);
    }
}
