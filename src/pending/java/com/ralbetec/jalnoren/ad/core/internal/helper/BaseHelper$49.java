/*
 * A deferred task that reports a native-express close: when run, it logs the event under the
 * helper's placement id and passes the captured ad object to onClose.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Close event for a native-express ad. Only the direct listener receives it, with the ad object
 * unchanged. With a null listener it is only logged.
 */
class BaseHelperRunnable49 implements Runnable {
  final BaseHelper helper;
  
  final AdProviderType providerType;
  
  final String adUnitId;
  
  final AdParam.Base param;
  
  final IAdListener.NativeExpressListener listener;
  
  /**
   * Whatever object the caller captured is forwarded as is; run() does not check it for null.
   */
  final Object adObject;
  
  BaseHelperRunnable49(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.NativeExpressListener listener, Object adObject) {
    this.helper = helper;
    this.providerType = providerType;
    this.adUnitId = adUnitId;
    this.param = param;
    this.listener = listener;
    this.adObject = adObject;
  }
  
  public void run() {
    LogUtil.iP(this.helper.mPlacementId, "Core", () -> this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 关闭了, param:" + this.param + ",listener:" + ((this.listener != null) ? this.listener.toString() : ""));
    // Unlike the splash close, no BAdInfo is fetched and no manual-close flag is set, so the
    // listener gets only the provider type and the raw object.
    if (null != this.listener)
      this.listener.onClose(this.providerType, this.adObject); 
  }
}
