package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Splash show event. The BAdInfo is built from both the param and the native bean.
 */
class BaseHelperRunnable5 implements Runnable {
  final BaseHelper helper;
  
  final AdProviderType providerType;
  
  final String adUnitId;
  
  final AdParam.Base param;
  
  final IAdListener.SplashListener listener;
  
  final AdNativeBean adNativeBean;
  
  BaseHelperRunnable5(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.SplashListener listener, AdNativeBean adNativeBean) {
    this.helper = helper;
    this.providerType = providerType;
    this.adUnitId = adUnitId;
    this.param = param;
    this.listener = listener;
    this.adNativeBean = adNativeBean;
  }
  
  public void run() {
    LogUtil.iP(this.helper.mPlacementId, "Core", () -> this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 展示了, param:" + this.param + ",listener:" + ((this.listener != null) ? this.listener.toString() : ""));
    if (this.listener != null) {
      // This runs only when a direct listener exists, so without one no BAdInfo is built.
      BAdInfo bAdInfo = this.helper.getBAdInfo(this.param, this.adNativeBean);
      this.listener.onShow(this.providerType, bAdInfo);
    } 
    // The shared show broadcast runs whatever the listener, and after it.
    this.helper.onShowInAllListener(this.param);
  }
}
