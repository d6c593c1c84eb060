/*
 * Delivers a successful native ad request: run wraps the returned ads with the helper's ad unit in
 * a new BAdInfo, records it in the helper's map under the request parameters, then notifies the
 * shared listeners and finally the per-request listener.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.List;

class NativeLoadRunnable implements Runnable {

    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    /**
     * Raw list of the returned ads; its size is reported in the log.
     */
    final List adList;
    final AdParam.Base param;
    final IAdListener.NativeListener listener;

    NativeLoadRunnable(BaseHelper helper, AdProviderType providerType, String adUnitId, List adList, AdParam.Base param, IAdListener.NativeListener listener) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.adList = adList;
        this.param = param;
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUtil.iP(helper.mPlacementId, "Core", () -> providerType + " " + adUnitId + " " + helper.getClass().getSimpleName() + ": 请求成功了, 请求到" + adList.size() + "个广告, param:" + param + ",listener:" + (listener != null ? listener.toString() : ""));
        BAdInfo bAdInfo = new BAdInfo(helper.getAdUnit(), adList);
        // Stored before any listener is called, so the entry is already written by the time they
        // run.
        helper.mBAdInfoMap.put(param, bAdInfo);
        helper.onLoadInAllListener(param, bAdInfo);
        if (listener != null) {
            listener.onLoad(providerType, bAdInfo);
        }
    }
}
