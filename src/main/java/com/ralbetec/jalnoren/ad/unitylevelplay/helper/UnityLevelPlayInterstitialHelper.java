/*
 * Drives IronSource interstitials for this helper. load registers a LevelPlayInterstitialListener
 * on the static IronSource entry point, then either reports an interstitial that is already ready
 * or asks the SDK to load one. The listener maps ready, fail, open, show-fail, click and close
 * events onto the base helper's callbacks. show hands the ad to the SDK, clears the loaded flag
 * and keeps a weak reference to the Activity so pause and resume can be forwarded to IronSource.
 * Revenue is matched through the instance-id-keyed callback registered with UnityLevelPlayProvider
 * on ready and removed by destroyAd.
 */
package com.ralbetec.jalnoren.ad.unitylevelplay.helper;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider;
import com.ralbetec.jalnoren.ad.ironsource.util.IronSourceUtil;
import com.ralbetec.jalnoren.ad.unitylevelplay.UnityLevelPlayProvider;

import java.lang.ref.WeakReference;

public class UnityLevelPlayInterstitialHelper extends BaseInterstitialHelper {
    /**
     * Instance id from onAdReady; null until the SDK reports a ready ad through this helper's
     * listener.
     */
    private String adId;
    private boolean isLoaded;
    /**
     * Weak, so the helper does not keep the shown Activity alive; set only by show.
     */
    private WeakReference<Activity> mActivityRef;
    private IronSourceProvider.IShowRevenue mShowRevenue;

    public UnityLevelPlayInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        isLoaded = false;
        // Drops the revenue entry for adId, so later impressions for that id no longer reach this
        // helper's ad unit.
        UnityLevelPlayProvider.removeShowRevenueCallback(adId, mShowRevenue);
    }

    @Override
    public void destroyAdBeforeLoad() {
        destroyAd();
        // Clearing the Activity reference stops pause and resume from forwarding to IronSource
        // until the next show.
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // Both must hold: the local flag, which show clears, and the SDK still reporting a ready
        // interstitial.
        return isLoaded && IronSource.isInterstitialReady();
    }

    @Override
    public void load(Context context, AdParam.Interstitial adParam, IAdListener.InterstitialListener iAdListener) {
        super.load(context, adParam, iAdListener);

        isLoaded = false;
        callbackRequest(adParam, iAdListener);
        mShowRevenue = price -> {
            if (getAdUnit() != null) {
                getAdUnit().setShowRevenue((float) price);
            }
        };
        // The listener is set on the static SDK entry point, so each load replaces whatever
        // listener an earlier load set.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                // The revenue callback is registered under the instance id before the load is
                // reported, so revenue from the coming impression can find it.
                adId = adInfo.getInstanceId();
                IronSourceUtil.setPrice(getAdUnit(), adInfo);
                UnityLevelPlayProvider.addShowRevenueCallback(adId, mShowRevenue);

                isLoaded = true;
                callbackInterstitialLoad(mParam, mListener);
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                isLoaded = false;
                callbackRequestFail(
                        mParam,
                        mListener,
                        null != ironSourceError ? ironSourceError.getErrorCode() : Integer.MIN_VALUE,
                        null != ironSourceError ? IronSourceUtil.handleErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()) : ""
                );
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                callbackInterstitialShow(mParam, mListener);

            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {

            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                // A null error is reported with code 50010 and no SDK message.
                if (ironSourceError == null) {
                    callbackRenderFail(mParam, mListener, 50010);
                } else {
                    callbackRenderFail(mParam, mListener, ironSourceError.getErrorCode(), IronSourceUtil.handleErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
                }
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                callbackInterstitialClick(mParam, mListener);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                callbackInterstitialClose(mParam, mListener);
            }

        });

        // An already-ready interstitial is reported at once. This branch does not go through
        // onAdReady, so adId and the revenue map keep whatever an earlier ready event set.
        if (IronSource.isInterstitialReady()) {
            isLoaded = true;
            callbackInterstitialLoad(adParam, iAdListener);
        } else {
            IronSource.loadInterstitial();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mActivityRef != null) {
            // Lifecycle is forwarded only while the shown Activity is still reachable.
            if (mActivityRef.get() != null) {
                IronSource.onPause(mActivityRef.get());
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mActivityRef != null) {
            if (mActivityRef.get() != null) {
                IronSource.onResume(mActivityRef.get());
            }
        }
    }

    @Override
    public boolean show(Activity activity, AdNativeBean adNativeBean) {
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        // The loaded flag is cleared once show is requested, so the same ad is not reported as
        // loaded again.
        IronSource.showInterstitial(activity);
        mActivityRef = new WeakReference<>(activity);
        isLoaded = false;
        return true;
    }
}
