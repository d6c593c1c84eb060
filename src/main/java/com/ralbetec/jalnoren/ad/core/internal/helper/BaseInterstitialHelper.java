package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Interstitial helper that keeps the param and listener of the latest load; subclasses supply
 * show.
 */
public abstract class BaseInterstitialHelper extends BaseHelper {
  protected IAdListener.InterstitialListener mListener;
  
  protected AdParam.Interstitial mParam;
  
  public BaseInterstitialHelper(Context context) {
    super(context);
  }
  
  /**
   * Does nothing here, and fromDestroy is ignored.
   */
  public void close(Context context, boolean fromDestroy) {}
  
  public IAdListener.InterstitialListener getListener() {
    return this.mListener;
  }
  
  public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
    // The base load runs before mParam and mListener are replaced.
    super.load(param);
    this.mParam = param;
    // logs the listener from the previous load before it is replaced
    LogUtil.iP_debug(this.mParam.getPlacementId(), () -> "BaseInterstitialHelper load mListener " + System.identityHashCode(this.mListener));
    this.mListener = listener;
  }
  
  public abstract boolean show(Activity activity, AdNativeBean bean);
  
  public boolean show(Activity activity, BaseAdEventListener eventListener, AdNativeBean bean) {
    // The event listener is attached only when both exist. Otherwise the earlier one stays, and
    // show still proceeds.
    if (this.mListener != null && eventListener != null) {
      // mParam is dereferenced here, so this path expects load to have run first.
      LogUtil.iP_debug(this.mParam.getPlacementId(), () -> "BaseInterstitialHelper show mListener " + System.identityHashCode(this.mListener) + ",baseAdEventListener:" + System.identityHashCode(eventListener));
      this.mListener.setAdEventListener(eventListener);
    } 
    return show(activity, bean);
  }
}
