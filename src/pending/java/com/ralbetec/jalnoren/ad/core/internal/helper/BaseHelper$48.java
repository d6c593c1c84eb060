/*
 * A deferred task that reports a native-express render success: when run, it logs the event and
 * hands the captured ad object to onRenderSuccess.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Render success for a native-express ad. Only the direct listener is told, with no shared
 * broadcast. With a null listener the event is only logged.
 */
class BaseHelperRunnable48 implements Runnable {
  final BaseHelper helper;
  
  final AdProviderType providerType;
  
  final String adUnitId;
  
  /**
   * Here param is used only in the log text; no map entry is read or written for a render.
   */
  final AdParam.Base param;
  
  final IAdListener.NativeExpressListener listener;
  
  final Object adObject;
  
  BaseHelperRunnable48(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.NativeExpressListener listener, Object adObject) {
    this.helper = helper;
    this.providerType = providerType;
    this.adUnitId = adUnitId;
    this.param = param;
    this.listener = listener;
    this.adObject = adObject;
  }
  
  public void run() {
    // The lambda leaves string building to LogUtil, and a null listener prints as an empty string
    // instead of throwing.
    LogUtil.iP(this.helper.mPlacementId, "Core", () -> this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 渲染成功, param:" + this.param + ",listener:" + ((this.listener != null) ? this.listener.toString() : ""));
    if (null != this.listener)
      this.listener.onRenderSuccess(this.providerType, this.adObject); 
  }
}
