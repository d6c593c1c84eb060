/*
 * Adapts a native-express ad loader so it can serve a splash slot, reusing the banner variant's
 * load flow with stricter checks and its own show timeout. load() validates the unit id, and also
 * the container when showing right after loading; it then configures a fresh helper and maps each
 * native-express callback to a splash callback. Split mode reports loading at onLoad and renders
 * in show(); otherwise the helper renders at once and loading is reported from onRenderSuccess.
 * addSplashView places the ad view centred, adds the skip view and arms a timeout that reports a
 * render failure if no show or render failure was reported first; destroyAd cancels it.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbetec.jalnoren.ad.core.AdEventBinder;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseSplashHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.AdBusinessUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public abstract class BaseNativeExpressSplashHelper extends BaseSplashHelper {

    /**
     * Nulled by destroyAd; callbacks check it because they can arrive after destruction.
     */
    BaseNativeExpressHelper mHelper;

    View mNativeExpressADView;

    private AdParam.NativeExpress mNativeExpressParam;

    /**
     * Kept so destroyAd can cancel the pending timeout.
     */
    private Runnable mShowTimeoutRunnable;

    public BaseNativeExpressSplashHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        super.destroyAd();
        this.mNativeExpressADView = null;
        if (mHelper != null) {
            mHelper.destroy();
            mHelper = null;
        }
        // Cancelling the timeout stops a render failure being reported for an ad that was already
        // destroyed.
        if (mShowTimeoutRunnable != null) {
            ThreadHelper.removeUiThread(mShowTimeoutRunnable);
        }
    }

    public abstract BaseNativeExpressHelper getNativeExpressHelper(Context context);

    public abstract View getExpressAdViewFromObject(Object object);

    @Override
    public void load(Context context, AdParam.Splash param, final IAdListener.SplashListener listener) {
        super.load(context, param, listener);
        final String unitId = param.getAdUnitId();
        final ViewGroup container = param.getContainer();
        boolean isShowAfterLoaded  = param.isShowAfterLoaded();
        boolean isAdUnitIdEmpty = TextUtils.isEmpty(unitId);

        // Showing right after loading needs a container too: for example unit id "x" with a null
        // container fails with 50000, while a deferred show only needs the unit id and fails with
        // 50001.
        if (isShowAfterLoaded) {
            if (isAdUnitIdEmpty || container == null) {
                callbackRequestFail(param, listener, 50000);
                return;
            }
        } else {
            if (isAdUnitIdEmpty) {
                callbackRequestFail(param, listener, 50001);
                return;
            }
        }
        // The helper gets this placement's context before load so its reports match the splash's.
        mHelper = getNativeExpressHelper(context);
        mHelper.setPlacementId(getPlacementId());
        mHelper.setAdUnit(getAdUnit());
        mHelper.setRefresh(isRefresh());
        mHelper.setTrackingInfo(getTrackingInfo());
        this.mNativeExpressParam = AdBusinessUtils.convertBaseToNativeExpress(param);
        mHelper.load(context, mNativeExpressParam, new IAdListener.NativeExpressListener() {

            @Override
            public void setAdEventListener(BaseAdEventListener listener) {
                AdEventBinder.bindEventListener(this, listener);
            }

            @Override
            public void onFailAll(int code,String message) {
                if(listener != null) {
                    listener.onFailAll(code,message);
                }
            }

            @Override
            public void onLoad(AdProviderType type, Object object) {
                // A load with no ad object is reported as request failure 50005.
                if (object == null) {
                    callbackRequestFail(param, listener, 50005);
                    return;
                }
                mNativeExpressADView = getExpressAdViewFromObject(object);
                if (mHelper != null) {
                    // Split mode reports loading now and renders in show(); otherwise rendering
                    // starts immediately.
                    if (mHelper.loadShowSplit()) {
                        callbackSplashLoad(param, listener);
                    } else {
                        mHelper.show();
                    }
                }
            }

            @Override
            public void onRequestFail(AdProviderType type, int adCode, String adMsgEn) {
                callbackRequestFail(param, listener, adCode, adMsgEn);
            }

            @Override
            public void onFail(AdProviderType type, int adCode, String adMsgEn) {

            }

            @Override
            public void onShow(AdProviderType type, Object object) {
                runWhenShowOrRenderFailNotInvokedCallback(() -> callbackSplashShow(param, listener));
            }

            @Override
            public void onClose(AdProviderType type, Object object) {
                // Close is forwarded on every onClose, with no once-only guard as in the banner
                // variant.
                callbackSplashClose(param, listener);
            }

            @Override
            public void onClick(AdProviderType type, Object object) {
                callbackSplashClick(param, listener);
            }

            @Override
            public void onRequest(AdProviderType type) {
                callbackRequest(param, listener);
            }

            @Override
            public void onRenderFail(AdProviderType type, BAdInfo bAdInfo, int adCode, String adMsgEn) {
                // Render failure uses the same guard as onShow, so after one of the two has been
                // reported the other is not reported through this path.
                runWhenShowOrRenderFailNotInvokedCallback(() -> callbackRenderFail(param, listener, adCode, adMsgEn));
            }

            @Override
            public void onRenderSuccess(AdProviderType type, Object object) {
                if (mHelper != null && !mHelper.loadShowSplit()) {
                    callbackSplashLoad(param, listener);
                    // Auto-attach happens only in immediate mode and only when the caller asked to
                    // show after loading.
                    if (param.isShowAfterLoaded() && mHelper != null) {
                        addSplashView(container, mNativeExpressADView);
                    }
                }
            }
        });
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean adNativeBean) {
        // A true result from the base limit check blocks the show.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, adNativeBean)) {
            return false;
        }
        // In split mode a failed helper render aborts the show before anything is attached.
        if(mHelper != null && mHelper.loadShowSplit()) {
            if(!mHelper.show()) {
                return false;
            }
        }

        addSplashView(container, mNativeExpressADView);
        return true;
    }

    final void addSplashView(ViewGroup container, View view) {
        // The helper's loaded flag is cleared here, but isLoaded in this class does not read it.
        if(mHelper != null) {
            mHelper.setLoaded(false);
        }
        try {
            // The container is cleared so the ad is its only content before the skip view is
            // added.
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams layoutParams = null;
        // The view is wrapped and centred for RelativeLayout, FrameLayout and LinearLayout; any
        // other ViewGroup uses its default params.
        if (container instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_VERTICAL);
            container.addView(view, layoutParams);
        } else if (container instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            container.addView(view, layoutParams);
        } else if (container instanceof LinearLayout) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            container.addView(view, layoutParams);
        } else {
            container.addView(view);
        }
        // The skip view is added after the ad view, so by default drawing order it sits above the
        // ad.
        addSkipView(container, mParam, mListener);
        postShowTimeout();
    }

    // Reports a render failure if nothing was shown within the longer of the show and load timeouts
    private void postShowTimeout() {
        // A new runnable is built on each call and stored for cancellation.
        mShowTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The guard turns the timeout into a no-op once a show or render failure has been
                // reported.
                runWhenShowOrRenderFailNotInvokedCallback(() -> {
                    LogUtil.iP(getPlacementId(), () -> "BaseNativeExpressSplashHelper ShowTimeout");
                    callbackRenderFail(mParam, mListener, getShowError(mBaseSplashContainerSoftReference));
                });
            }
        };
        // The timeout is posted only when the ad is not shown right after loading; its delay is
        // the larger of the two timeouts, e.g. showTimeout 5000 and timeOut 3000 give 5000.
        if(!mParam.isShowAfterLoaded()) {
            ThreadHelper.postUiThread(mShowTimeoutRunnable, mParam.getShowTimeout() > mParam.getTimeOut() ? mParam.getShowTimeout() : mParam.getTimeOut());
        }

    }

    @Override
    public boolean isLoaded() {
        // Only the helper and the extracted view are checked, so this stays true after the view is
        // attached until destroyAd runs.
        return this.mHelper != null && this.mNativeExpressADView != null;
    }

    @Override
    public void setBiddingPrice(float biddingPrice) {
        // Bidding data is forwarded to the helper, and ignored if no helper exists yet.
        if(mHelper != null) {
            mHelper.setBiddingPrice(biddingPrice);
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        if(mHelper != null) {
            mHelper.setBiddingResult(result);
        }
    }
}
