/*
 * Loads and shows IronSource demand-only interstitials, one ad unit id per helper instance, and
 * turns SDK events into the base helper's callbacks. The SDK takes a single interstitial listener,
 * so every instance installs the static sDispatcher, which looks up the listener stored in
 * sListeners under the event's ad unit id. load checks its input, registers the per-instance
 * listener and a revenue callback, then either reports an ad that is already ready or starts a
 * request. show plays the ad, and destroyAd undoes the registrations.
 */
package com.ralbetec.jalnoren.ad.ironsource.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider;
import com.ralbetec.jalnoren.ad.ironsource.util.IronSourceUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class IronSourceInterstitialHelper extends BaseInterstitialHelper {

    /**
     * Shared by all instances; a load for an ad unit id replaces any listener another instance
     * stored under the same id, and that instance then receives no events.
     */
    private static final ConcurrentHashMap<String, ISDemandOnlyInterstitialListener> sListeners = new ConcurrentHashMap<>();

    // Single SDK listener that forwards each event to the helper registered for its ad unit id.
    private static final ISDemandOnlyInterstitialListener sDispatcher = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String adUnitId) {
            ISDemandOnlyInterstitialListener l = listenerFor(adUnitId);
            if (l != null) l.onInterstitialAdReady(adUnitId);
        }

        @Override
        public void onInterstitialAdLoadFailed(String adUnitId, IronSourceError ironSourceError) {
            ISDemandOnlyInterstitialListener l = listenerFor(adUnitId);
            if (l != null) l.onInterstitialAdLoadFailed(adUnitId, ironSourceError);
        }

        @Override
        public void onInterstitialAdOpened(String adUnitId) {
            ISDemandOnlyInterstitialListener l = listenerFor(adUnitId);
            if (l != null) l.onInterstitialAdOpened(adUnitId);
        }

        @Override
        public void onInterstitialAdClosed(String adUnitId) {
            ISDemandOnlyInterstitialListener l = listenerFor(adUnitId);
            if (l != null) l.onInterstitialAdClosed(adUnitId);
        }

        @Override
        public void onInterstitialAdShowFailed(String adUnitId, IronSourceError ironSourceError) {
            ISDemandOnlyInterstitialListener l = listenerFor(adUnitId);
            if (l != null) l.onInterstitialAdShowFailed(adUnitId, ironSourceError);
        }

        @Override
        public void onInterstitialAdClicked(String adUnitId) {
            ISDemandOnlyInterstitialListener l = listenerFor(adUnitId);
            if (l != null) l.onInterstitialAdClicked(adUnitId);
        }
    };

    /**
     * A null id yields null, since ConcurrentHashMap.get rejects null keys; the dispatcher then
     * drops the event.
     */
    private static ISDemandOnlyInterstitialListener listenerFor(String id) {
        return id != null ? sListeners.get(id) : null;
    }

    /**
     * The listener this instance stored in sListeners, kept so destroyAd can remove exactly that
     * entry.
     */
    private ISDemandOnlyInterstitialListener mSdkListener;

    private WeakReference<Activity> mActivityRef;
    private String adUnitId;
    private boolean isLoaded;
    private IronSourceProvider.IShowRevenue mShowRevenue;

    public IronSourceInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        // 取消广告收益监听回调
        IronSourceProvider.removeShowRevenueCallback(adUnitId, mShowRevenue);
        if (adUnitId != null && mSdkListener != null) {
            // The two-argument remove deletes the entry only if it still maps to this instance's
            // listener, so a listener that a later load put there stays in place.
            sListeners.remove(adUnitId, mSdkListener);
        }
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
        isLoaded = false;
    }

    @Override
    public boolean isLoaded() {
        // True only when a ready event or the ready check set the flag and the SDK still reports
        // the ad ready; show, a load failure and destroyAd clear the flag.
        return isLoaded && adUnitId != null && IronSource.isISDemandOnlyInterstitialReady(adUnitId);
    }

    @Override
    public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        super.load(context, param, listener);
        adUnitId = param.getAdUnitId();
        // Both early returns report a request failure before any listener or revenue callback is
        // registered: 50001 for an empty id, and 50007 for a context that is not an Activity,
        // which the request below casts to.
        if (TextUtils.isEmpty(adUnitId)) {
            callbackRequestFail(param, listener, 50001);
            return;
        }
        if (!(context instanceof Activity)) {
            callbackRequestFail(param, listener, 50007);
            return;
        }
        isLoaded = false;
        callbackRequest(param, listener);

        // 监听事件回调
        mSdkListener = new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String adUnitId) {
                isLoaded = true;
                callbackInterstitialLoad(mParam, mListener);
            }

            @Override
            public void onInterstitialAdLoadFailed(String adUnitId, IronSourceError ironSourceError) {
                isLoaded = false;
                // With no error object, the failure is reported with code Integer.MIN_VALUE and an
                // empty message.
                callbackRequestFail(mParam, mListener, ironSourceError != null ? ironSourceError.getErrorCode() : Integer.MIN_VALUE, ironSourceError != null ? IronSourceUtil.handleErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()) : "");
            }

            @Override
            public void onInterstitialAdOpened(String adUnitId) {
                callbackInterstitialShow(mParam, mListener);

            }

            @Override
            public void onInterstitialAdClosed(String adUnitId) {
                callbackInterstitialClose(mParam, mListener);
            }

            @Override
            public void onInterstitialAdShowFailed(String adUnitId, IronSourceError ironSourceError) {
                if (ironSourceError != null) {
                    callbackRenderFail(mParam, mListener, ironSourceError.getErrorCode(), IronSourceUtil.handleErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
                } else {
                    // With no error object, the render failure is reported with code 50010.
                    callbackRenderFail(mParam, mListener, 50010);
                }
            }

            @Override
            public void onInterstitialAdClicked(String adUnitId) {
                callbackInterstitialClick(mParam, mListener);
            }
        };
        sListeners.put(adUnitId, mSdkListener);
        // Set on every load, but always to the same static dispatcher, so the per-id map decides
        // which instance is notified.
        IronSource.setISDemandOnlyInterstitialListener(sDispatcher);
        // 广告收益监听回调
        mShowRevenue = showRevenue -> {
            // Revenue is narrowed from double to float and dropped if there is no ad unit yet.
            if (getAdUnit() != null) {
                getAdUnit().setShowRevenue((float) showRevenue);
            }
        };
        IronSourceProvider.addShowRevenueCallback(adUnitId, mShowRevenue);
        // 判断广告是否已加载完成，已加载则直接回调
        if (IronSource.isISDemandOnlyInterstitialReady(adUnitId)) {
            // When the SDK is already ready, load is reported at once, after the listener and
            // revenue callback above are set, and no request is made.
            isLoaded = true;
            callbackInterstitialLoad(param, listener);
            return;
        }
        // 请求广告
        IronSource.loadISDemandOnlyInterstitial((Activity) context, adUnitId);
    }

    @Override
    public void pause() {
        super.pause();
        // Nothing is forwarded until show has stored an activity, or once that activity has been
        // collected or cleared by destroyAd.
        if (mActivityRef != null && mActivityRef.get() != null) {
            IronSource.onPause(mActivityRef.get());
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mActivityRef != null && mActivityRef.get() != null) {
            IronSource.onResume(mActivityRef.get());
        }
    }

    @Override
    public boolean show(Activity activity, AdNativeBean adNativeBean) {
        if (!checkShowLimit(activity, mParam, mListener, null)) {
            // The ad is shown only when checkShowLimit returns false, and otherwise show returns
            // false; clearing isLoaded makes isLoaded() report false until another ready event.
            IronSource.showISDemandOnlyInterstitial(adUnitId);
            // 保存 activity 的弱引用
            mActivityRef = new WeakReference<>(activity);
            // 当前广告已展示后直接取消已加载状态
            isLoaded = false;
            return true;
        } else {
            return false;
        }
    }
}
