/*
 * Adapts a native-express ad loader so it can serve a banner slot. load() validates the unit id,
 * builds a fresh helper from the subclass factory, copies placement, unit, refresh and tracking
 * settings onto it, and turns each native-express callback into a banner callback. The helper's
 * loadShowSplit() picks the mode: when split, loading is reported at onLoad and show() later
 * renders and attaches the view; otherwise the helper renders at once and loading is reported at
 * onRenderSuccess. mHelper and mNativeExpressADView carry state between load, show, isLoaded and
 * destroyAd.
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
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.AdBusinessUtils;

public abstract class BaseNativeExpressBannerHelper extends BaseBannerHelper {

    /**
     * Replaced on every load that passes the unit id check and nulled by destroyAd, so the async
     * callbacks check it before use.
     */
    protected BaseNativeExpressHelper mHelper;

    /**
     * Set in onLoad from the provider object; isLoaded and both attach paths read it.
     */
    protected View mNativeExpressADView;

    private AdParam.NativeExpress mNativeExpressParam;

    public BaseNativeExpressBannerHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        super.destroyAd();
        this.mNativeExpressADView = null;
        // The helper is destroyed before the reference is dropped, so the provider-side ad is
        // released rather than just forgotten.
        if (mHelper != null) {
            mHelper.destroy();
            mHelper = null;
        }
        mListener = null;
    }

    public abstract BaseNativeExpressHelper getNativeExpressHelper(Context context);

    /**
     * May return null; then isLoaded stays false and onRenderSuccess skips attaching.
     */
    public abstract View getExpressAdViewFromObject(Object object);

    @Override
    public void load(Context context, AdParam.Banner param, final IAdListener.BannerListener listener) {
        super.load(context, param, listener);
        final String unitId = param.getAdUnitId();
        final ViewGroup container = param.getContainer();

        // TextUtils.isEmpty also treats null as empty, so a missing unit id fails with 50001
        // before any helper is created.
        if (TextUtils.isEmpty(unitId)) {
            callbackRequestFail(param, listener, 50001);
            return;
        }
        // The helper is configured with this placement's context before load so its reports match
        // the banner's.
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
            public void onFailAll(int code, String message) {
                if (listener != null) {
                    listener.onFailAll(code, message);
                }
            }

            @Override
            public void onLoad(AdProviderType type, Object object) {
                // A load with no ad object is reported as a request failure (50005), not as a
                // load.
                if (object == null) {
                    callbackRequestFail(param, listener, 50005);
                    return;
                }
                mNativeExpressADView = getExpressAdViewFromObject(object);
                if (mHelper != null) {
                    // Split mode reports the banner as loaded now and defers rendering to show();
                    // otherwise rendering starts at once and the load is reported from
                    // onRenderSuccess.
                    if (mHelper.loadShowSplit()) {
                        callbackBannerLoad(param, listener);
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
                // The show callback passes through the base guard named for show and render-fail,
                // so a show after one of those outcomes is not reported again.
                runWhenShowOrRenderFailNotInvokedCallback(() -> callbackBannerShowProcess(param, listener));
            }

            @Override
            public void onClose(AdProviderType type, Object object) {
                // Close goes through the base close guard, and only when param is present.
                runWhenCloseNotInvokedCallback(() -> {
                    if (param != null) {
                        callbackBannerClose(param, listener, true);
                    }
                });
            }

            @Override
            public void onClick(AdProviderType type, Object object) {
                callbackBannerClick(param, listener);
            }

            @Override
            public void onRequest(AdProviderType type) {
                callbackRequest(param, listener);
            }

            @Override
            public void onRenderFail(AdProviderType type, BAdInfo bAdInfo, int adCode, String adMsgEn) {
                callbackRenderFail(param, listener, adCode, adMsgEn);
                // The flag is raised after the render failure is reported, so later guarded show
                // callbacks see it as set.
                mShowOrRenderFailInvokedCallback = true;
            }

            @Override
            public void onRenderSuccess(AdProviderType type, Object object) {
                // Only the immediate mode reports loading here; split mode already did so in
                // onLoad.
                if (mHelper != null && !mHelper.loadShowSplit()) {
                    callbackBannerLoad(param, listener);
                    // Auto-attach happens only when the caller asked to show after loading and a
                    // view was extracted.
                    if (param.isShowAfterLoaded() && mNativeExpressADView != null) {
                        addBannerView(container, mNativeExpressADView);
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
        // In split mode the helper must render successfully before the view is attached; in
        // immediate mode it already rendered during load.
        if(mHelper != null && mHelper.loadShowSplit()) {
            if(!mHelper.show()) {
                return false;
            }
        }
        addBannerView(container, mNativeExpressADView);
        return true;
    }

    @Override
    public void close(Context context, boolean callbackClose) {
        super.close(context, callbackClose);
        if (mHelper != null) {
            mHelper.close(context);
        }
    }

    protected void addBannerView(ViewGroup container, View view) {
        // Clearing the helper's loaded flag makes isLoaded false once the view is placed, so the
        // same ad is not shown twice.
        mHelper.setLoaded(false);
        // An Android view can have only one parent, so it is detached from any previous parent
        // before being added again.
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (container != null) {
            try {
                container.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = null;
            // The view is wrapped and centred for the three common layouts; for example a
            // FrameLayout gets WRAP_CONTENT with Gravity.CENTER, while any other ViewGroup gets
            // its default params.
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
        }
        // Attaching the view starts the base show timeout.
        postShowTimeout();
    }

    @Override
    public boolean isLoaded() {
        // All three must hold: a helper exists, it still reports loaded, and a view was extracted.
        return this.mHelper != null && mHelper.isLoaded() && this.mNativeExpressADView != null;
    }

    @Override
    public void setBiddingPrice(float biddingPrice) {
        // Bidding data is forwarded to the helper, and ignored if no helper has been created yet.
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
