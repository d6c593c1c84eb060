/*
 * Wraps everything a native-express click report needs into a Runnable, so the event can be
 * delivered later on whatever thread runs it. When run, it writes one log line and then passes the
 * captured ad object on, with no BAdInfo lookup.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Native-express click event, in the same order as show: direct listener first, then
 * onClickInAllListener.
 */
class BaseHelperRunnable47 implements Runnable {
  /**
   * The helper supplies both the placement id used for logging and the shared click broadcast.
   */
  final BaseHelper helper;
  
  final AdProviderType providerType;
  
  final String adUnitId;
  
  final AdParam.Base param;
  
  final IAdListener.NativeExpressListener listener;
  
  final Object adObject;
  
  BaseHelperRunnable47(BaseHelper helper, AdProviderType providerType, String adUnitId, AdParam.Base param, IAdListener.NativeExpressListener listener, Object adObject) {
    this.helper = helper;
    this.providerType = providerType;
    this.adUnitId = adUnitId;
    this.param = param;
    this.listener = listener;
    this.adObject = adObject;
  }
  
  public void run() {
    // The message is built inside a lambda, so the concatenation, including listener.toString(),
    // runs only if LogUtil invokes it; a null listener is printed as an empty string.
    LogUtil.iP(this.helper.mPlacementId, "Core", () -> this.providerType + " " + this.adUnitId + " " + this.helper.getClass().getSimpleName() + ": 点击了, param:" + this.param + ",listener:" + ((this.listener != null) ? this.listener.toString() : ""));
    // The raw ad object goes to the listener unchanged, unlike the splash click, which looks up a
    // BAdInfo by param first.
    if (null != this.listener)
      this.listener.onClick(this.providerType, this.adObject); 
    // Not guarded by the null check, so shared listeners still get the click.
    this.helper.onClickInAllListener(this.param);
  }
}
