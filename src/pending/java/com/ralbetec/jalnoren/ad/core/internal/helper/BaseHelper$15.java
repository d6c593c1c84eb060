/*
 * Reports that a banner was shown. run logs, has the two-argument getBAdInfo build a BAdInfo from
 * the param and the native ad bean, passes it to the BannerListener's onShow, and then calls
 * onShowInAllListener with only the param.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class BaseHelperRunnable15 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.BannerListener listener;
    /**
     * The native ad that was displayed; used only when a listener is present.
     */
    final AdNativeBean adNativeBean;

    BaseHelperRunnable15(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.BannerListener listener, AdNativeBean adNativeBean) {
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
        // With a null listener the BAdInfo lookup is skipped entirely.
        if (this.listener != null) {
            BAdInfo bAdInfo = this.helper.getBAdInfo(this.param, this.adNativeBean);
            this.listener.onShow(this.providerType, bAdInfo);
        }

        // Fires for every show, after the listener callback if there is one.
        this.helper.onShowInAllListener(this.param);
    }
}
