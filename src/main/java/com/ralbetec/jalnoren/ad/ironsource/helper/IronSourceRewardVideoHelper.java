/*
 * Loads and shows IronSource demand-only rewarded videos, one ad unit id per helper instance, and
 * turns SDK events into the base helper's callbacks, including the reward callback. The SDK takes
 * a single rewarded-video listener, so every instance installs the static sDispatcher, which
 * forwards each event to the listener stored in sListeners under its ad unit id. load checks its
 * input, registers the per-instance listener and a revenue callback, then either reports a video
 * that is already available or starts a request. show plays the video, and destroyAd undoes the
 * registrations.
 */
package com.ralbetec.jalnoren.ad.ironsource.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider;
import com.ralbetec.jalnoren.ad.ironsource.util.IronSourceUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class IronSourceRewardVideoHelper extends BaseRewardVideoHelper {

    /**
     * Shared by all instances; a load for an ad unit id overwrites a listener that another
     * instance stored under that id, and the earlier instance stops receiving events.
     */
    private static final ConcurrentHashMap<String, ISDemandOnlyRewardedVideoListener> sListeners = new ConcurrentHashMap<>();

    // Single SDK listener that forwards each event to the helper registered for its ad unit id.
    private static final ISDemandOnlyRewardedVideoListener sDispatcher = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened(String adUnitId) {
            ISDemandOnlyRewardedVideoListener l = listenerFor(adUnitId);
            if (l != null) l.onRewardedVideoAdOpened(adUnitId);
        }

        @Override
        public void onRewardedVideoAdClosed(String adUnitId) {
            ISDemandOnlyRewardedVideoListener l = listenerFor(adUnitId);
            if (l != null) l.onRewardedVideoAdClosed(adUnitId);
        }

        @Override
        public void onRewardedVideoAdShowFailed(String adUnitId, IronSourceError ironSourceError) {
            ISDemandOnlyRewardedVideoListener l = listenerFor(adUnitId);
            if (l != null) l.onRewardedVideoAdShowFailed(adUnitId, ironSourceError);
        }

        @Override
        public void onRewardedVideoAdRewarded(String adUnitId) {
            ISDemandOnlyRewardedVideoListener l = listenerFor(adUnitId);
            if (l != null) l.onRewardedVideoAdRewarded(adUnitId);
        }

        @Override
        public void onRewardedVideoAdClicked(String adUnitId) {
            ISDemandOnlyRewardedVideoListener l = listenerFor(adUnitId);
            if (l != null) l.onRewardedVideoAdClicked(adUnitId);
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String adUnitId) {
            ISDemandOnlyRewardedVideoListener l = listenerFor(adUnitId);
            if (l != null) l.onRewardedVideoAdLoadSuccess(adUnitId);
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String adUnitId, IronSourceError ironSourceError) {
            ISDemandOnlyRewardedVideoListener l = listenerFor(adUnitId);
            if (l != null) l.onRewardedVideoAdLoadFailed(adUnitId, ironSourceError);
        }
    };

    /**
     * A null id returns null, since ConcurrentHashMap.get rejects null keys, so the dispatcher
     * drops the event.
     */
    private static ISDemandOnlyRewardedVideoListener listenerFor(String id) {
        return id != null ? sListeners.get(id) : null;
    }

    /**
     * The listener this instance stored in sListeners, kept so destroyAd removes only its own
     * entry.
     */
    private ISDemandOnlyRewardedVideoListener mSdkListener;

    private WeakReference<Activity> mActivityRef;
    private String adUnitId;
    private boolean isLoaded;
    private IronSourceProvider.IShowRevenue mShowRevenue;

    public IronSourceRewardVideoHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        // 取消广告收益监听回调
        IronSourceProvider.removeShowRevenueCallback(adUnitId, mShowRevenue);
        if (adUnitId != null && mSdkListener != null) {
            // Removes the entry only if it still maps to this instance's listener, so a listener
            // that a later load registered under the same id is left alone.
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
        // Needs both the flag, set by a load success or the availability check, and the SDK's own
        // availability check; show and destroyAd clear the flag.
        return isLoaded && adUnitId != null && IronSource.isISDemandOnlyRewardedVideoAvailable(adUnitId);
    }

    @Override
    public void load(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        super.load(context, param, listener);
        adUnitId = param.getAdUnitId();
        // Both early returns report a request failure before any registration: 50001 for an empty
        // id, and 50007 for a context that is not an Activity, which the request below casts to.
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
        mSdkListener = new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened(String adUnitId) {
                callbackRewardVideoShow(mParam, mListener);
            }

            @Override
            public void onRewardedVideoAdClosed(String adUnitId) {
                callbackRewardVideoClose(mParam, mListener);
            }

            @Override
            public void onRewardedVideoAdShowFailed(String adUnitId, IronSourceError ironSourceError) {
                // With no error object, the show failure carries code Integer.MIN_VALUE and an
                // empty message, the same fallback the load-failure branch below uses.
                callbackRenderFail(mParam, mListener, ironSourceError != null ? ironSourceError.getErrorCode() : Integer.MIN_VALUE, ironSourceError != null ? IronSourceUtil.handleErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()) : "");
            }

            @Override
            public void onRewardedVideoAdRewarded(String adUnitId) {
                // Reward and click events, like load success, report with the param and listener
                // captured by this load call, while open, close and failure events read the mParam
                // and mListener fields when the event arrives.
                callbackRewardVideoVerify(param, listener);
            }

            @Override
            public void onRewardedVideoAdClicked(String adUnitId) {
                callbackRewardVideoClick(param, listener);
            }

            @Override
            public void onRewardedVideoAdLoadSuccess(String adUnitId) {
                // The flag is set before the load callback, so a listener that calls isLoaded()
                // from it sees true as long as the SDK also reports the video available.
                isLoaded = true;
                callbackRewardVideoLoad(param, listener);
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String adUnitId, IronSourceError ironSourceError) {
                if (ironSourceError != null) {
                    callbackRequestFail(mParam, mListener, ironSourceError.getErrorCode(), IronSourceUtil.handleErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
                } else {
                    callbackRequestFail(mParam, mListener, Integer.MIN_VALUE, "");
                }
            }
        };
        sListeners.put(adUnitId, mSdkListener);
        // Set on every load, but always to the same static dispatcher, so routing depends on
        // sListeners alone.
        IronSource.setISDemandOnlyRewardedVideoListener(sDispatcher);
        // 广告收益监听回调
        mShowRevenue = showRevenue -> {
            // Revenue is narrowed from double to float and ignored while there is no ad unit.
            if (getAdUnit() != null) {
                getAdUnit().setShowRevenue((float) showRevenue);
            }
        };
        IronSourceProvider.addShowRevenueCallback(adUnitId, mShowRevenue);
        // 判断广告是否已加载完成，已加载则直接回调
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(adUnitId)) {
            // When the SDK already has the video, load is reported at once, after the listener
            // and revenue callback above are set, and no request is made.
            isLoaded = true;
            callbackRewardVideoLoad(param, listener);
            return;
        }
        // 请求广告
        IronSource.loadISDemandOnlyRewardedVideo((Activity) context, adUnitId);
    }

    @Override
    public void pause() {
        super.pause();
        // Forwards only after show has stored an activity that is still alive; destroyAd clears
        // that reference.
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
    public boolean show(Activity activity, AdNativeBean nativeBean) {
        if (!checkShowLimit(activity, mParam, mListener, null)) {
            // The video plays only when checkShowLimit returns false, and otherwise show returns
            // false; clearing isLoaded makes isLoaded() false until the next load success.
            IronSource.showISDemandOnlyRewardedVideo(adUnitId);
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
