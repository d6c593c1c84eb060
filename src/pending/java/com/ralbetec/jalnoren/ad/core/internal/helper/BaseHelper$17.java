/*
 * Reports that a banner closed. run logs, obtains the BAdInfo for the param, sets its manual-close
 * flag and passes it to the BannerListener's onClose.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class BaseHelperRunnable17 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    final AdParam.Base param;
    final IAdListener.BannerListener listener;
    /**
     * Written onto the BAdInfo just before onClose, so the listener sees it on the delivered
     * object.
     */
    final boolean manualClose;

    BaseHelperRunnable17(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.BannerListener listener, boolean manualClose) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.param = param;
        this.listener = listener;
        this.manualClose = manualClose;
    }

    public void run() {
        LogUtil.iP(this.helper.mPlacementId, "Core", () -> {
            return this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 关闭了, param:" + this.param + ",listener:" + (this.listener != null ? this.listener.toString() : "");
        });
        // A null listener means no lookup and no flag; this path calls no helper-wide hook either,
        // unlike show and click.
        if (this.listener != null) {
            BAdInfo bAdInfo = this.helper.getBAdInfo(this.param);
            // Must precede onClose because the flag is set on the instance being delivered.
            bAdInfo.setManualClose(this.manualClose);
            this.listener.onClose(this.providerType, bAdInfo);
        }

    }
}
