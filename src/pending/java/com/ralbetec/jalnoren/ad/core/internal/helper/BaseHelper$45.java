package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.ArrayList;

/**
 * Native-express load task. It stores a fresh BAdInfo for this param before anyone is notified.
 */
class BaseHelperRunnable45 implements Runnable {
  final BaseHelper helper;
  
  final AdProviderType providerType;
  
  final String adUnitId;
  
  final AdParam.Base param;
  
  final IAdListener.NativeExpressListener listener;
  
  final Object adObject;
  
  BaseHelperRunnable45(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.NativeExpressListener listener, Object adObject) {
    this.helper = helper;
    this.providerType = providerType;
    this.adUnitId = adUnitId;
    this.param = param;
    this.listener = listener;
    this.adObject = adObject;
  }
  
  public void run() {
    LogUtil.iP(this.helper.mPlacementId, "Core", () -> this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 请求成功了, param:" + this.param + ",listener:" + ((this.listener != null) ? this.listener.toString() : ""));
    BAdInfo bAdInfo = new BAdInfo(this.helper.getAdUnit(), new ArrayList());
    // Keyed by param, so a later load with the same param replaces this entry.
    this.helper.mBAdInfoMap.put(this.param, bAdInfo);
    // Shared listeners get the same instance that was just stored.
    this.helper.onLoadInAllListener(this.param, bAdInfo);
    // The direct listener is optional and is told last.
    if (null != this.listener)
      this.listener.onLoad(this.providerType, this.adObject); 
  }
}
