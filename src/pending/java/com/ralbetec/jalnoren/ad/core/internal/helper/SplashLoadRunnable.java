/*
 * Delivers a successful splash ad request: run builds a BAdInfo from the helper's ad unit and the
 * returned list, stores it in the helper's map keyed by the request parameters, then notifies the
 * shared listeners before the per-request one.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.List;

class SplashLoadRunnable implements Runnable {

    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.SplashListener listener;
    /**
     * Raw list of returned ads, handed to BAdInfo as is; unlike the native load, its size is not
     * logged.
     */
    final List adList;

    SplashLoadRunnable(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.SplashListener listener, List adList) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
        this.adList = adList;
    }

    @Override
    public void run() {
        LogUtil.iP(helper.mPlacementId, "Core", () -> providerType + " " + adUnitId + " " + helper.getClass().getSimpleName() + ": 请求成功了, param:" + param + ",listener:" + (listener != null ? listener.toString() : ""));
        BAdInfo bAdInfo = new BAdInfo(helper.getAdUnit(), adList);
        // Written before either notification so listeners run after the entry is in place.
        helper.mBAdInfoMap.put(param, bAdInfo);
        helper.onLoadInAllListener(param, bAdInfo);
        if (listener != null) {
            listener.onLoad(providerType, bAdInfo);
        }
    }
}
