/*
 * A deferred task that reports a splash ad timing out: when run, it logs the event and, given a
 * listener, fetches the BAdInfo for the param and delivers it.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Splash time-over event, delivered as onTimeOver to the direct listener only. With a null
 * listener, nothing but the log line happens.
 */
class BaseHelperRunnable9 implements Runnable {
  final BaseHelper helper;
  
  final AdProviderType providerType;
  
  final String adUnitId;
  
  final AdParam.Base param;
  
  final IAdListener.SplashListener listener;
  
  BaseHelperRunnable9(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.SplashListener listener) {
    this.helper = helper;
    this.providerType = providerType;
    this.adUnitId = adUnitId;
    this.param = param;
    this.listener = listener;
  }
  
  public void run() {
    LogUtil.iP(this.helper.mPlacementId, "Core", () -> this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 超时了, param:" + this.param + ",listener:" + ((this.listener != null) ? this.listener.toString() : ""));
    if (this.listener != null) {
      // The lookup sits inside the null check, so without a listener the helper's getBAdInfo is
      // never called; it takes the param alone, not a native bean as the splash show does.
      BAdInfo bAdInfo = this.helper.getBAdInfo(this.param);
      // The BAdInfo is passed on without any field being set first, unlike the close path, which
      // sets the manual-close flag.
      this.listener.onTimeOver(this.providerType, bAdInfo);
    } 
  }
}
