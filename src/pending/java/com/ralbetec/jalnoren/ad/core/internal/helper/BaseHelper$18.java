/*
 * Delivers a successful interstitial load. run builds a BAdInfo from the helper's ad unit and the
 * loaded ad list, puts it in mBAdInfoMap under the request param, then passes it to
 * onLoadInAllListener and to the optional InterstitialListener's onLoad.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.List;

class BaseHelperRunnable18 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.InterstitialListener listener;
    /**
     * Untyped list of loaded ads, wrapped as is into the new BAdInfo.
     */
    final List adList;

    BaseHelperRunnable18(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.InterstitialListener listener, List adList) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
        this.adList = adList;
    }

    public void run() {
        LogUtil.iP(this.helper.mPlacementId, "Core", () -> {
            return this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 请求成功了, param:" + this.param + ",listener:" + (this.listener != null ? this.listener.toString() : "");
        });
        BAdInfo bAdInfo = new BAdInfo(this.helper.getAdUnit(), this.adList);
        // Recorded first, so both callbacks run with this param's entry already in the map.
        this.helper.mBAdInfoMap.put(this.param, bAdInfo);
        this.helper.onLoadInAllListener(this.param, bAdInfo);
        // The caller's listener may be null and is notified after the helper-wide hook.
        if (this.listener != null) {
            this.listener.onLoad(this.providerType, bAdInfo);
        }

    }
}
