package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Splash close event that carries whether the close was manual.
 */
class BaseHelperRunnable7 implements Runnable {
  final BaseHelper helper;
  
  final AdProviderType providerType;
  
  final String adUnitId;
  
  final AdParam.Base param;
  
  final IAdListener.SplashListener listener;
  
  final boolean manualClose;
  
  BaseHelperRunnable7(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.SplashListener listener, boolean manualClose) {
    this.helper = helper;
    this.providerType = providerType;
    this.adUnitId = adUnitId;
    this.param = param;
    this.listener = listener;
    this.manualClose = manualClose;
  }
  
  public void run() {
    LogUtil.iP(this.helper.mPlacementId, "Core", () -> this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 关闭了, param:" + this.param + ",listener:" + ((this.listener != null) ? this.listener.toString() : ""));
    if (this.listener != null) {
      BAdInfo bAdInfo = this.helper.getBAdInfo(this.param);
      // The flag goes on the BAdInfo for this param before the listener sees it.
      bAdInfo.setManualClose(this.manualClose);
      // No shared broadcast follows a close, so a null listener means only the log line.
      this.listener.onClose(this.providerType, bAdInfo);
    } 
  }
}
