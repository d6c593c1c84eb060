/*
 * Reports a failed ad request. run logs the error code and message through LogUtil.eP, calls the
 * optional listener's onRequestFail and then its onFail with the same arguments, and finally
 * passes the failure to the helper's onRequestFailInAllListener.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class BaseHelperRunnable2 implements Runnable {
    final BaseHelper helper;
    final AdProviderType providerType;
    final String adUnitId;
    /**
     * Passed through unchanged to every callback; no range is checked here.
     */
    final int errorCode;
    final String errorMsg;
    final AdParam.Base param;
    final IAdListener.BaseListener listener;

    BaseHelperRunnable2(BaseHelper helper, AdProviderType providerType, String adUnitId, int errorCode, String errorMsg, AdParam.Base param, IAdListener.BaseListener listener) {
        this.helper = helper;
        this.providerType = providerType;
        this.adUnitId = adUnitId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.param = param;
        this.listener = listener;
    }

    public void run() {
        LogUtil.eP(this.helper.mPlacementId, "Core", () -> {
            return this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 请求广告失败了,错误码：" + this.errorCode + ",错误信息：" + this.errorMsg + ", param:" + this.param + ",listener:" + (this.listener != null ? this.listener.toString() : "");
        });
        if (this.listener != null) {
            // A null errorMsg becomes an empty string for both listener calls, so listeners never
            // receive a null message.
            this.listener.onRequestFail(this.providerType, this.errorCode, this.errorMsg != null ? this.errorMsg : "");
            this.listener.onFail(this.providerType, this.errorCode, this.errorMsg != null ? this.errorMsg : "");
        }

        // Unlike the listener calls, this hook gets the raw errorMsg, which is null if a null
        // message was passed in.
        this.helper.onRequestFailInAllListener(this.param, this.errorCode, this.errorMsg);
    }
}
