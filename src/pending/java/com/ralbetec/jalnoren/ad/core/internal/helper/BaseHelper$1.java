/*
 * Reports the start of an ad request. run logs the provider type, unit id, helper class,
 * requesting class name, param and listener, then calls the optional listener's onRequest with the
 * provider type, and finally the helper's onRequestInAllListener with the param.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class BaseHelperRunnable1 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    /**
     * Used only inside the log message; it is not passed to any callback.
     */
    final String className;
    final AdParam.Base param;
    final IAdListener.BaseListener listener;

    BaseHelperRunnable1(BaseHelper helper, AdProviderType providerType, String adUnitId, String className, AdParam.Base param, IAdListener.BaseListener listener) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.className = className;
        this.param = param;
        this.listener = listener;
    }

    public void run() {
        LogUtil.iP(this.helper.mPlacementId, "Core", () -> {
            return this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 开始请求了, Helper:" + this.className + ", param:" + this.param + ",listener:" + (this.listener != null ? this.listener.toString() : "");
        });
        // A null listener is allowed; only this direct callback is skipped.
        if (this.listener != null) {
            this.listener.onRequest(this.providerType);
        }

        // Runs whether or not a listener was given, and always after the listener callback.
        this.helper.onRequestInAllListener(this.param);
    }
}
