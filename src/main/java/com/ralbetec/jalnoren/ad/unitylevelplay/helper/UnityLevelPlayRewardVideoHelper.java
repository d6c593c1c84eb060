/*
 * Drives IronSource rewarded videos for this helper, in the same way as the interstitial helper.
 * load registers a LevelPlayRewardedVideoListener on the static IronSource entry point, then
 * reports an already-available video at once or asks the SDK to load one. The listener turns
 * availability, open, click, reward, show-fail and close events into base helper callbacks. On
 * availability it also registers a revenue callback with UnityLevelPlayProvider under the ad
 * instance id, and destroyAd removes it. show hands the video to the SDK and keeps a weak Activity
 * reference for pause and resume forwarding.
 */
package com.ralbetec.jalnoren.ad.unitylevelplay.helper;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider;
import com.ralbetec.jalnoren.ad.ironsource.util.IronSourceUtil;
import com.ralbetec.jalnoren.ad.unitylevelplay.UnityLevelPlayProvider;

import java.lang.ref.WeakReference;

public class UnityLevelPlayRewardVideoHelper extends BaseRewardVideoHelper {
    /**
     * Instance id from onAdAvailable and the key into the provider's revenue map; null until
     * availability is reported through this listener.
     */
    private String adId;
    private boolean isLoaded;
    /**
     * Weak, so the shown Activity can be collected; set only by show.
     */
    private WeakReference<Activity> mActivityRef;
    private IronSourceProvider.IShowRevenue mShowRevenue;

    public UnityLevelPlayRewardVideoHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        isLoaded = false;
        // Removes the revenue entry for adId, so later impressions for that id no longer update
        // this helper's ad unit.
        UnityLevelPlayProvider.removeShowRevenueCallback(adId, mShowRevenue);
    }

    @Override
    public void destroyAdBeforeLoad() {
        destroyAd();
        // Clearing the Activity reference stops lifecycle forwarding until the next show.
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // Requires both the local flag, which show clears, and the SDK still reporting an
        // available video.
        return isLoaded && IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void load(Context context, AdParam.RewardVideo adParam, IAdListener.RewardVideoListener iAdListener) {
        super.load(context, adParam, iAdListener);

        isLoaded = false;
        callbackRequest(adParam, iAdListener);
        mShowRevenue = price -> {
            if (getAdUnit() != null) {
                getAdUnit().setShowRevenue((float) price);
            }
        };
        // Set on the static SDK entry point, so each load replaces the listener set by an earlier
        // load.
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdOpened(AdInfo adInfo) {
                callbackRewardVideoShow(mParam, mListener);
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                // Click and reward use the parameters passed to this load; the other events use
                // mParam and mListener.
                callbackRewardVideoClick(adParam, iAdListener);
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                // A null error becomes code Integer.MIN_VALUE with an empty message.
                callbackRenderFail(
                        mParam,
                        mListener,
                        null != ironSourceError ? ironSourceError.getErrorCode() : Integer.MIN_VALUE,
                        null != ironSourceError ? IronSourceUtil.handleErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()) : ""
                );

            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                // The reward event is what triggers the verify callback; closing the video alone
                // does not.
                callbackRewardVideoVerify(adParam, iAdListener);
            }

            @Override
            public void onAdAvailable(AdInfo adInfo) {
                // The revenue callback is registered before the load is reported, so the following
                // impression's revenue can reach this ad unit.
                adId = adInfo.getInstanceId();
                IronSourceUtil.setPrice(getAdUnit(), adInfo);
                UnityLevelPlayProvider.addShowRevenueCallback(adId, mShowRevenue);
                isLoaded = true;
                callbackRewardVideoLoad(adParam, iAdListener);
            }

            @Override
            public void onAdUnavailable() {
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                callbackRewardVideoClose(mParam, mListener);
            }
        });
        // An already-available video is reported immediately without onAdAvailable, so adId and
        // the revenue map keep what an earlier availability event set.
        if (IronSource.isRewardedVideoAvailable()) {
            isLoaded = true;
            callbackRewardVideoLoad(adParam, iAdListener);
        } else {
            IronSource.loadRewardedVideo();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mActivityRef != null) {
            // Forwards pause only while the shown Activity has not been collected.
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

        // The loaded flag is cleared after the show request so the same video is not offered
        // twice.
        IronSource.showRewardedVideo(activity);
        mActivityRef = new WeakReference<>(activity);
        isLoaded = false;
        return true;
    }
}
