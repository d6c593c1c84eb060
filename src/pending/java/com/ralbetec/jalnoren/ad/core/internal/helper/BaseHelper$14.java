/*
 * Delivers a successful banner load. run creates a BAdInfo from the helper's ad unit and the
 * loaded ad list, saves it in mBAdInfoMap keyed by the request param, then notifies
 * onLoadInAllListener and, if present, the BannerListener's onLoad with the same instance.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.List;

class BaseHelperRunnable14 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.BannerListener listener;
    /**
     * Untyped list of loaded ads; it is stored only through the new BAdInfo.
     */
    final List adList;

    BaseHelperRunnable14(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.BannerListener listener, List adList) {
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
        // Saved before any notification, so the map already holds this param's entry when the
        // callbacks run.
        this.helper.mBAdInfoMap.put(this.param, bAdInfo);
        this.helper.onLoadInAllListener(this.param, bAdInfo);
        // Listener is optional; the helper's own hook above has already run.
        if (this.listener != null) {
            this.listener.onLoad(this.providerType, bAdInfo);
        }

    }
}
