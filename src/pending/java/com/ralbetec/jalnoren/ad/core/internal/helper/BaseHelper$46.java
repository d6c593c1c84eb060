package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Native-express show event. The direct listener hears it before the shared broadcast.
 */
class BaseHelperRunnable46 implements Runnable {
  final BaseHelper helper;
  
  final AdProviderType providerType;
  
  final String adUnitId;
  
  final AdParam.Base param;
  
  final IAdListener.NativeExpressListener listener;
  
  final Object adObject;
  
  BaseHelperRunnable46(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.NativeExpressListener listener, Object adObject) {
    this.helper = helper;
    this.providerType = providerType;
    this.adUnitId = adUnitId;
    this.param = param;
    this.listener = listener;
    this.adObject = adObject;
  }
  
  public void run() {
    LogUtil.iP(this.helper.mPlacementId, "Core", () -> this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 展示了, param:" + this.param + ",listener:" + ((this.listener != null) ? this.listener.toString() : ""));
    if (null != this.listener)
      this.listener.onShow(this.providerType, this.adObject); 
    // This is outside the null check, so shared listeners are told even without a direct listener.
    this.helper.onShowInAllListener(this.param);
  }
}
