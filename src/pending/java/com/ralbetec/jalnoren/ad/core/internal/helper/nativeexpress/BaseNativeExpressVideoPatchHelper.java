/*
 * Plays a native express ad as a video patch ad. load builds a helper through the subclass
 * factory, copies the placement, unit, refresh and tracking settings into it, converts the video
 * patch parameters, and passes the helper's callbacks on to the video patch listener. When
 * loadShowSplit is false, onLoad calls the helper's show at once and render success reports the
 * load. When it is true, onLoad reports the load and the helper's show waits for show(). show()
 * then arms the manual timeout, puts the ad view centered in the caller's container and adds the
 * skip view.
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
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseVideoPatchHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.AdBusinessUtils;

public abstract class BaseNativeExpressVideoPatchHelper extends BaseVideoPatchHelper {

    /**
     * Built fresh on every load that passes the unit id check and set to null by destroyAd, which
     * is why the callbacks and bidding methods null-check it.
     */
    protected BaseNativeExpressHelper mHelper;

    /**
     * Set in onLoad from the loaded ad object; isLoaded needs it to be non-null.
     */
    View mNativeExpressADView;

    /**
     * Native express form of the parameters from the last load, made by AdBusinessUtils.
     */
    private AdParam.NativeExpress mNativeExpressParam;

    public BaseNativeExpressVideoPatchHelper(Context context) {
        super(context);
    }

    @Override
    public boolean isLoaded() {
        // addVideoPatchView clears the helper's loaded flag, so after one show this is false until
        // another load succeeds.
        return mHelper != null && mHelper.isLoaded()
                && mNativeExpressADView != null;
    }

    @Override
    public void load(Context context, AdParam.VideoPatch param, IAdListener.VideoPatchListener listener) {
        super.load(context, param, listener);

        String adUnitId = param.getAdUnitId();
        param.getContainer();
        // An empty or null unit id fails with code 50001 before any helper is built.
        if (TextUtils.isEmpty(adUnitId)) {
            callbackRequestFail(param, listener, 50001);
            return;
        }

        mHelper = getNativeExpressHelper(context);
        mHelper.setPlacementId(getPlacementId());
        mHelper.setAdUnit(getAdUnit());
        mHelper.setRefresh(isRefresh());
        mHelper.setTrackingInfo(getTrackingInfo());

        mNativeExpressParam = AdBusinessUtils.convertBaseToNativeExpress(param);
        mHelper.load(context, mNativeExpressParam, new IAdListener.NativeExpressListener() {
            @Override
            public void onRequest(AdProviderType providerType) {
                callbackRequest(param, listener);
            }

            @Override
            public void onRequestFail(AdProviderType providerType, int errorCode, String errorMsg) {
                callbackRequestFail(param, listener, errorCode, errorMsg);
            }

            @Override
            public void onRenderSuccess(AdProviderType providerType, Object provider) {
                // Render success counts as the load only when load and show are combined; in split
                // mode onLoad already reports the load, so checking here stops a second load
                // callback.
                if (mHelper != null && !mHelper.loadShowSplit()) {
                    callbackVideoPatchLoad(param, listener);
                }
            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo ad, int errorCode, String errorMsg) {
                callbackRenderFail(param, listener, errorCode, errorMsg);
            }

            @Override
            public void onLoad(AdProviderType providerType, Object adObject) {
                // A null ad object counts as a request failure with code 50005.
                if (adObject == null) {
                    callbackRequestFail(param, listener, 50005);
                    return;
                }
                mNativeExpressADView = getExpressAdViewFromObject(adObject);
                int videoTime = getVideoTime(adObject);
                // A duration of 0 leaves the current timeout as it is; any other value makes the
                // ad's own video length the timeout.
                if (videoTime != 0) {
                    setTimeOutFromAd(videoTime);
                }
                if (mHelper != null) {
                    // Split mode reports the load and waits for the caller's show(). Combined mode
                    // shows the helper now, and the load is reported later in onRenderSuccess.
                    if (mHelper.loadShowSplit()) {
                        callbackVideoPatchLoad(param, listener);
                    } else {
                        mHelper.show();
                    }
                }
            }

            @Override
            public void onShow(AdProviderType providerType, Object adObject) {
                callbackVideoPatchShow(param, listener);
            }

            @Override
            public void onClick(AdProviderType providerType, Object adObject) {
                callbackVideoPatchClick(param, listener);
            }

            @Override
            public void onClose(AdProviderType providerType, Object adObject) {
                // The views are cleared first, then the close is reported through
                // runWhenCloseNotInvokedCallback using the mParam and mListener fields instead of
                // the captured arguments.
                removeAllViews();
                runWhenCloseNotInvokedCallback(() -> callbackVideoPatchClose(mParam, mListener));
            }

            @Override
            public void onFailAll(int errorCode, String errorMsg) {
                // A failure of every source goes straight to the listener, if one was given.
                IAdListener.BaseListener listener1 = listener;
                if (listener1 != null) {
                    listener1.onFailAll(errorCode, errorMsg);
                }
            }

            @Override
            public void onFail(AdProviderType providerType, int errorCode, String errorMsg) {

            }

            @Override
            public void setAdEventListener(BaseAdEventListener adEventListener) {
                AdEventBinder.bind(this, adEventListener);
            }
        });
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean ad) {
        // A true result from the base class limit check stops the show before any view is touched.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, ad)) {
            return false;
        }

        // In split mode the helper's own show must succeed before the view is attached. In
        // combined mode the helper was already shown in onLoad.
        if (mHelper != null && mHelper.loadShowSplit()) {
            if (!mHelper.show()) {
                return false;
            }
        }
        //设置手动超时
        setVideoPatchTimeOut(mParam);
        addVideoPatchView(container, mNativeExpressADView);
        addSkipView(mParam, container, mListener);
        return true;
    }

    protected void addVideoPatchView(ViewGroup container, View adView) {
        // Clearing the loaded flag makes isLoaded false, so the same ad cannot be shown twice.
        mHelper.setLoaded(false);
        // A view can have only one parent, so it is taken out of any old parent first; otherwise
        // addView would throw.
        if (adView != null
                && adView.getParent() != null
                && adView.getParent() instanceof ViewGroup) {
            try {
                ((ViewGroup) adView.getParent()).removeView(adView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The container is emptied so the patch becomes its only child.
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewGroup.MarginLayoutParams params;
        // Layout params match the container type so the ad keeps its wrap-content size and sits
        // centered. Any other ViewGroup gets default params and no centering.
        if (container instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (container instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        } else if (container instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
        } else {
            container.addView(adView);
            return;
        }
        container.addView(adView, params);
    }

    @Override
    protected void destroyAd() {
        // After this, isLoaded returns false, the bidding calls do nothing and a later close
        // callback finds no listener.
        mNativeExpressADView = null;
        if (mHelper != null) {
            mHelper.destroy();
            mHelper = null;
        }
        mListener = null;
    }

    @Override
    public void setBiddingPrice(float price) {
        // Before load or after destroyAd there is no helper, so the price is dropped.
        if (mHelper != null) {
            mHelper.setBiddingPrice(price);
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        // Like the price, the result is dropped when no helper exists.
        if (mHelper != null) {
            mHelper.setBiddingResult(biddingResult);
        }
    }

    /**
     * A return of 0 keeps the timeout set by the base class; any other value replaces it in
     * onLoad.
     */
    public abstract int getVideoTime(Object adObject);

    /**
     * Called on every load, so each load gets a new helper instance.
     */
    public abstract BaseNativeExpressHelper getNativeExpressHelper(Context context);

    /**
     * The result is the view that show() places in the container.
     */
    public abstract View getExpressAdViewFromObject(Object adObject);
}
