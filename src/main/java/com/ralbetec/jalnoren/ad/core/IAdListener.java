/*
 * Declares the callback contracts through which ad helpers report back to callers. BaseListener
 * carries request and render failures, and each ad format has a sub-interface adding load, show,
 * click, close and format-specific events. AllAdListener is a global observer keyed by AdParam and
 * AdPlacement.AdUnit instead of provider and unit id. Most formats hand loaded ads over as
 * AdNativeBean lists; FullVideoListener carries no ad payload, and NativeExpressListener passes an
 * untyped view object.
 */
package com.ralbetec.jalnoren.ad.core;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

import java.util.List;

/**
 * 各类广告 Helper 向上层回调的接口。每个回调带来源平台与广告单元 id
 */
public interface IAdListener {

    /**
     * Events every format shares; setAdEventListener and onFailAll have empty defaults, so
     * implementers override them only when needed.
     */
    interface BaseListener {
        void onRequest(AdProviderType adProviderType, String adUnitId);

        /**
         * Failure is reported per ad unit as a code and message pair, for example a CoreErrorCode
         * value with its getErrorMessage text.
         */
        void onRequestFail(AdProviderType adProviderType, String adUnitId, int code, String message);

        /**
         * Kept apart from onRequestFail: here the request succeeded but drawing the ad did not.
         */
        void onRenderFail(AdProviderType adProviderType, String adUnitId, int code, String message);

        /**
         * 展示时由策略层挂上的事件监听
         */
        default void setAdEventListener(BaseAdEventListener listener) {
        }

        /**
         * 所有广告单元都失败
         */
        default void onFailAll(int code, String message) {
        }
    }

    /**
     * onLoad hands over a list because one load may carry several AdNativeBean entries, while
     * onShow names the single entry displayed.
     */
    interface BannerListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, String adUnitId, List<AdNativeBean> adNativeBeanList);

        void onShow(AdProviderType adProviderType, String adUnitId, AdNativeBean adNativeBean);

        void onClick(AdProviderType adProviderType, String adUnitId);

        void onClose(AdProviderType adProviderType, String adUnitId);
    }

    /**
     * Adds no methods; a distinct type for floating banners that reuses every banner event.
     */
    interface FloatingBannerListener extends BannerListener {
    }

    /**
     * Declares the same four events as BannerListener but is not a subtype of it, so a banner
     * listener cannot be passed where an interstitial one is expected.
     */
    interface InterstitialListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, String adUnitId, List<AdNativeBean> adNativeBeanList);

        void onShow(AdProviderType adProviderType, String adUnitId, AdNativeBean adNativeBean);

        void onClick(AdProviderType adProviderType, String adUnitId);

        void onClose(AdProviderType adProviderType, String adUnitId);
    }

    /**
     * Adds onSkip for a user skip and onTimeOver for an expired countdown; CountDownManager
     * triggers both through its splash helper before closing the splash.
     */
    interface SplashListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, String adUnitId, List<AdNativeBean> adNativeBeanList);

        void onShow(AdProviderType adProviderType, String adUnitId, AdNativeBean adNativeBean);

        void onClick(AdProviderType adProviderType, String adUnitId);

        void onSkip(AdProviderType adProviderType, String adUnitId);

        void onTimeOver(AdProviderType adProviderType, String adUnitId);

        void onClose(AdProviderType adProviderType, String adUnitId);
    }

    /**
     * Adds cache, completion, skip and verify events; onVerify marks the reward grant and is
     * separate from onComplete.
     */
    interface RewardVideoListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, String adUnitId, List<AdNativeBean> adNativeBeanList);

        void onShow(AdProviderType adProviderType, String adUnitId, AdNativeBean adNativeBean);

        void onClick(AdProviderType adProviderType, String adUnitId);

        void onCached(AdProviderType adProviderType, String adUnitId);

        void onComplete(AdProviderType adProviderType, String adUnitId);

        void onSkip(AdProviderType adProviderType, String adUnitId);

        /**
         * 激励发放
         */
        void onVerify(AdProviderType adProviderType, String adUnitId);

        void onClose(AdProviderType adProviderType, String adUnitId);
    }

    /**
     * Unlike the other formats, no AdNativeBean is passed here, only provider and unit id.
     */
    interface FullVideoListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, String adUnitId);

        void onShow(AdProviderType adProviderType, String adUnitId);

        void onClick(AdProviderType adProviderType, String adUnitId);

        void onCached(AdProviderType adProviderType, String adUnitId);

        void onSkip(AdProviderType adProviderType, String adUnitId);

        void onClose(AdProviderType adProviderType, String adUnitId);
    }

    interface VideoPatchListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, String adUnitId, List<AdNativeBean> adNativeBeanList);

        void onShow(AdProviderType adProviderType, String adUnitId, AdNativeBean adNativeBean);

        void onClick(AdProviderType adProviderType, String adUnitId);

        void onSkip(AdProviderType adProviderType, String adUnitId);

        void onClose(AdProviderType adProviderType, String adUnitId);
    }

    interface NativeListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, String adUnitId, List<AdNativeBean> adNativeList);

        void onShow(AdProviderType adProviderType, String adUnitId, AdNativeBean adNativeBean);

        void onClick(AdProviderType adProviderType, String adUnitId);

        void onClose(AdProviderType adProviderType, String adUnitId);
    }

    /**
     * The provider's ad view arrives as Object, so receivers cast it to the provider's own type;
     * onRenderSuccess reports that the view was drawn.
     */
    interface NativeExpressListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, String adUnitId, Object adView);

        void onShow(AdProviderType adProviderType, String adUnitId, Object adView);

        void onClick(AdProviderType adProviderType, String adUnitId, Object adView);

        void onClose(AdProviderType adProviderType, String adUnitId, Object adView);

        void onRenderSuccess(AdProviderType adProviderType, String adUnitId, Object adView);
    }

    /**
     * 全局监听：所有广告位的请求、加载、失败、展示、点击
     */
    interface AllAdListener {
        /**
         * Global hooks receive the request parameters and the whole AdUnit rather than a provider
         * and an id, so one observer sees placement, price and unit config.
         */
        void onRequest(AdParam.Base param, AdPlacement.AdUnit adUnit);

        void onLoad(AdParam.Base param, AdPlacement.AdUnit adUnit, List<AdNativeBean> adNativeList, long duration);

        void onRequestFail(AdParam.Base param, AdPlacement.AdUnit adUnit, int code, String message);

        void onRenderFail(AdParam.Base param, AdPlacement.AdUnit adUnit, int code, String message);

        void onShow(AdParam.Base param, AdPlacement.AdUnit adUnit);

        void onClick(AdParam.Base param, AdPlacement.AdUnit adUnit);
    }
}
