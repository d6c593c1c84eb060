/*
 * Loads and shows one IronSource banner per helper instance. load builds an IronSourceBannerLayout
 * on the given Activity, attaches a LevelPlayBannerListener and starts loading. On success, the
 * listener records the ad instance id, sets the price, registers a revenue callback with
 * UnityLevelPlayProvider and reports the load. show then places the loaded layout into the
 * caller's container and reports the show after a short delay. destroyAd tears the layout down and
 * clears the loaded flag.
 */
package com.ralbetec.jalnoren.ad.unitylevelplay.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider;
import com.ralbetec.jalnoren.ad.ironsource.util.IronSourceUtil;
import com.ralbetec.jalnoren.ad.unitylevelplay.UnityLevelPlayProvider;

public class UnityLevelPlayBannerHelper extends BaseBannerHelper {

    /**
     * Instance id from the last successful load, used as the key into the provider's revenue map.
     */
    private String adId;
    /**
     * Set only by onAdLoaded; cleared at the start of each load and on destroy.
     */
    private boolean isLoaded;
    private IronSourceBannerLayout mBanner;
    /**
     * Copies impression revenue from the provider into the current ad unit.
     */
    private IronSourceProvider.IShowRevenue mShowRevenue;

    public UnityLevelPlayBannerHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        isLoaded = false;
        // The layout is destroyed through the SDK before the reference is dropped. After this,
        // show finds a null layout and adds nothing to the container.
        IronSource.destroyBanner(mBanner);
        mBanner = null;
    }

    @Override
    public void destroyAdBeforeLoad() {
        destroyAd();
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void load(Context context, AdParam.Banner adParam, IAdListener.BannerListener iAdListener) {
        super.load(context, adParam, iAdListener);
        //IronSource限制，只能使用activity
        if (!(context instanceof Activity)) {
            // The SDK creates banners from an Activity, so any other context fails the request
            // with 50007 before the request callback or any SDK call.
            callbackRequestFail(adParam, iAdListener, 50007);
            return;
        }
        isLoaded = false;
        callbackRequest(adParam, iAdListener);

        //ad 尺寸
        ISBannerSize iSize = ISBannerSize.BANNER;
        // A width of 320 uses the standard 320x50 size. Any other width keeps height 50 and is
        // marked adaptive; for example, width 300 gives a 300x50 adaptive size.
        if (adParam.getSpecialWidth() != 320) {
            iSize = new ISBannerSize(adParam.getSpecialWidth(), 50);
            iSize.setAdaptive(true);
        }
        // Reads the ad unit at call time, so revenue that arrives when there is no ad unit is
        // ignored.
        mShowRevenue = price -> {
            if (getAdUnit() != null) {
                getAdUnit().setShowRevenue((float) price);
            }
        };
        mBanner = IronSource.createBanner((Activity) context, iSize);
        mBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                isLoaded = true;
                // The instance id is stored before the revenue callback is registered, because the
                // provider's impression listener finds the callback by this id.
                adId = adInfo.getInstanceId();
                IronSourceUtil.setPrice(getAdUnit(), adInfo);
                //设置价格回调
                UnityLevelPlayProvider.addShowRevenueCallback(adId, mShowRevenue);

                callbackBannerLoad(adParam, iAdListener);
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                // A null error is reported as code Integer.MIN_VALUE with an empty message.
                callbackRequestFail(
                        mParam,
                        mListener,
                        null != ironSourceError ? ironSourceError.getErrorCode() : Integer.MIN_VALUE,
                        null != ironSourceError ? IronSourceUtil.handleErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()) : ""
                );
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                callbackBannerClick(adParam, iAdListener);
            }

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {
                LogUtil.iP(adParam.getPlacementId(), () -> "UnityLevelPlayBanner: onAdScreenPresented with " + adInfo.getInstanceId());

            }

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {
                LogUtil.iP(adParam.getPlacementId(), () -> "UnityLevelPlayBanner: onAdScreenDismissed with " + adInfo.getInstanceId());
            }

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {
                LogUtil.iP(adParam.getPlacementId(), () -> "UnityLevelPlayBanner: onAdLeftApplication with " + adInfo.getInstanceId());

            }

        });
        IronSource.loadBanner(mBanner);
    }

    @Override
    public boolean show(Activity activity, ViewGroup viewGroup, AdNativeBean adNativeBean) {
        // A true result from the base limit check means the show is refused and the container is
        // left untouched.
        if (checkShowLimitWithContainer(activity, mParam, mListener, viewGroup, adNativeBean)) {
            return false;
        }
        //添加到View中
        addBannerView(mBanner, viewGroup);

        // The show callback is posted to the UI thread 200 ms later, after the view has been
        // added.
        ThreadHelper.postUiThread(() -> callbackBannerShow(mParam, mListener), 200L);
        return true;
    }

    /**
     * 添加bannerView
     *
     * @param view banner view
     */
    private void addBannerView(View view, ViewGroup viewGroup) {
        // A missing view or container is a no-op. Otherwise the container's existing children are
        // replaced so it holds only the banner, and any exception from these view operations is
        // printed, not thrown.
        if (view == null || viewGroup == null) {
            return;
        }
        try {
            viewGroup.removeAllViews();
            viewGroup.addView(view);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
