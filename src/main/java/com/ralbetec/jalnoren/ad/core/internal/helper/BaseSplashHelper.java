package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.skipview.CountDownManager;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.lang.ref.SoftReference;

/**
 * Splash helper. It holds the container softly, owns the countdown for the skip view, and guards
 * the show or render-fail callback once per load.
 */
public abstract class BaseSplashHelper extends BaseHelper {
  protected SoftReference<ViewGroup> mBaseSplashContainerSoftReference;
  
  protected CountDownManager mCountDownManager;
  
  protected IAdListener.SplashListener mListener;
  
  protected AdParam.Splash mParam;
  
  /**
   * Volatile, so a write made on one thread is seen by reads on others.
   */
  protected volatile boolean mShowOrRenderFailInvokedCallback = false;
  
  public BaseSplashHelper(Context context) {
    super(context);
  }
  
  protected void addSkipView(ViewGroup container, AdParam.Splash param, IAdListener.SplashListener listener) {
    // The previous manager is destroyed so only one countdown drives the skip view.
    if (this.mCountDownManager != null)
      this.mCountDownManager.destroy(); 
    this.mCountDownManager = new CountDownManager();
    this.mCountDownManager.addSkipViewForSplash(container, param, this, listener);
  }
  
  public void close(Context context, final boolean fromDestroy) {
    // Posted to the UI thread because it touches views and the countdown.
    ThreadHelper.postUiThread(new Runnable() {
          public void run() {
            BaseSplashHelper.this.removeAllViews();
            BaseSplashHelper.this.pause();
            // When closing from destroy, no close callback is sent, and the countdown and skip
            // view are left as they are.
            if (!fromDestroy) {
              BaseSplashHelper.this.callbackSplashClose(BaseSplashHelper.this.mParam, BaseSplashHelper.this.mListener);
              if (BaseSplashHelper.this.mCountDownManager != null)
                BaseSplashHelper.this.mCountDownManager.destroy(); 
              if (BaseSplashHelper.this.mParam != null)
                BaseSplashHelper.this.mParam.setSkipView(null); 
            } 
          }
        });
  }
  
  protected void destroyAd() {
    if (this.mCountDownManager != null) {
      // Nulled after destroy so pause and resume become no-ops.
      this.mCountDownManager.destroy();
      this.mCountDownManager = null;
    } 
    if (this.mParam != null)
      this.mParam.setSkipView(null); 
    removeAllViews();
  }
  
  public IAdListener.SplashListener getListener() {
    return this.mListener;
  }
  
  public void load(Context context, AdParam.Splash param, IAdListener.SplashListener listener) {
    super.load(param);
    // Reset so the first show or render-fail of this load can fire its callback again.
    this.mShowOrRenderFailInvokedCallback = false;
    this.mParam = param;
    this.mListener = listener;
  }
  
  public void pause() {
    super.pause();
    LogUtil.iP(getPlacementId(), () -> "BaseSplashHelper pause");
    if (this.mCountDownManager != null)
      this.mCountDownManager.pause(); 
  }
  
  public void removeAllViews() {
    ThreadHelper.postUiThread(new Runnable() {
          public void run() {
            try {
              // Skipped when the container was already collected or cleared by an earlier call.
              if (BaseSplashHelper.this.mBaseSplashContainerSoftReference != null && BaseSplashHelper.this.mBaseSplashContainerSoftReference.get() != null) {
                BaseSplashHelper.this.mBaseSplashContainerSoftReference.get().removeAllViews();
                // Cleared so a second call does nothing.
                BaseSplashHelper.this.mBaseSplashContainerSoftReference = null;
              } 
              return;
            } catch (Exception exception) {
              // Failures are only printed, so the UI task never throws.
              exception.printStackTrace();
              return;
            } 
          }
        });
  }
  
  public abstract boolean show(Activity activity, ViewGroup container, AdNativeBean bean);
  
  public boolean show(Activity activity, ViewGroup container, BaseAdEventListener eventListener, AdNativeBean bean) {
    if (this.mListener != null && eventListener != null)
      this.mListener.setAdEventListener(eventListener); 
    // Held softly so this helper does not keep the container alive. It is set before show so
    // removeAllViews can find it.
    this.mBaseSplashContainerSoftReference = new SoftReference<>(container);
    return show(activity, container, bean);
  }
  
  public void resume() {
    super.resume();
    LogUtil.iP(getPlacementId(), () -> "BaseSplashHelper resume");
    // Resumes only a countdown that still exists; after destroyAd this does nothing.
    if (this.mCountDownManager != null)
      this.mCountDownManager.resume(); 
  }
  
  // runs the callback only the first time after a load
  protected void runWhenShowOrRenderFailNotInvokedCallback(Runnable runnable) {
    if (!this.mShowOrRenderFailInvokedCallback) {
      this.mShowOrRenderFailInvokedCallback = true;
      if (runnable != null)
        runnable.run(); 
    } 
  }
}
