/*
 * Reports a click on a native ad: run logs it, gives the per-request listener a BAdInfo built from
 * the request parameters and the clicked ad bean, then tells the helper's shared listeners.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class NativeClickRunnable implements Runnable {

    final BaseHelper helper;
    final AdProviderType providerType;
    /**
     * Used only in the log line; the listener receives providerType instead.
     */
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.NativeListener listener;
    /**
     * Passed with param to getBAdInfo so the click info carries the clicked ad.
     */
    final AdNativeBean adNativeBean;

    NativeClickRunnable(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.NativeListener listener, AdNativeBean adNativeBean) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
        this.adNativeBean = adNativeBean;
    }

    @Override
    public void run() {
        LogUtil.iP(helper.mPlacementId, "Core", () -> providerType + " " + adUnitId + " " + helper.getClass().getSimpleName() + ": 点击了, param:" + param + ",listener:" + (listener != null ? listener.toString() : ""));
        if (listener != null) {
            BAdInfo bAdInfo = helper.getBAdInfo(param, adNativeBean);
            listener.onClick(providerType, bAdInfo);
        }
        // Runs even when the per-request listener is null, and always after it.
        helper.onClickInAllListener(param);
    }
}
