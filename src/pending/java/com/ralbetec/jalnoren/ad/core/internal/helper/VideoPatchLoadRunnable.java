/*
 * Delivers a successful video patch ad request: run wraps the returned list with the helper's ad
 * unit in a new BAdInfo, stores it in the helper's map under the request parameters, then notifies
 * the shared listeners and lastly the per-request listener.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.List;

class VideoPatchLoadRunnable implements Runnable {

    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.VideoPatchListener listener;
    /**
     * Raw list of returned ads, passed to BAdInfo as is.
     */
    final List adList;

    VideoPatchLoadRunnable(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.VideoPatchListener listener, List adList) {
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
        // Stored before any notification so the entry already exists when listeners run.
        helper.mBAdInfoMap.put(param, bAdInfo);
        helper.onLoadInAllListener(param, bAdInfo);
        if (listener != null) {
            listener.onLoad(providerType, bAdInfo);
        }
    }
}
