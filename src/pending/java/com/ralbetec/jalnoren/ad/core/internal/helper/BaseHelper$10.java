/*
 * Delivers a successful floating-banner load. run wraps the helper's ad unit and the loaded ad
 * list in a new BAdInfo, records it in the helper's mBAdInfoMap under the request param, then
 * passes that same object to the helper's onLoadInAllListener and to the optional
 * FloatingBannerListener's onLoad.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.List;

class BaseHelperRunnable10 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.FloatingBannerListener listener;
    /**
     * Untyped list of loaded ads, handed unchanged to the BAdInfo constructor.
     */
    final List adList;

    BaseHelperRunnable10(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.FloatingBannerListener listener, List adList) {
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
        // Stored before either callback runs, so the entry for this param is already in the map
        // when listeners are notified.
        this.helper.mBAdInfoMap.put(this.param, bAdInfo);
        this.helper.onLoadInAllListener(this.param, bAdInfo);
        // The helper-wide hook has already fired by this point; the caller's listener is optional
        // and notified last.
        if (this.listener != null) {
            this.listener.onLoad(this.providerType, bAdInfo);
        }

    }
}
