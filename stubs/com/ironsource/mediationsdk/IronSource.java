// Stand-in for the ironSource / Unity LevelPlay mediation SDK (com.ironsource.mediationsdk.IronSource):
// no ad network is contacted. Init always completes. Loads answer "no fill" (error 509) unless the
// Java system property jalnoren.ads.fill is "true", in which case they become ready. Showing a ready
// ad runs the listener callbacks in order (opened, [show succeeded], impression with revenue 0,
// [rewarded], closed); showing one that is not ready reports a show failure. Every callback is
// posted to the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IronSource {

    public enum AD_UNIT {INTERSTITIAL, REWARDED_VIDEO, BANNER}

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final CopyOnWriteArrayList<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, String> metaData = new ConcurrentHashMap<>();
    private static final Set<String> readyDemandOnlyInterstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> readyDemandOnlyRewarded = ConcurrentHashMap.newKeySet();
    private static final AdInfo INTERSTITIAL_INFO = new AdInfo("levelplay_interstitial", "interstitial");
    private static final AdInfo REWARDED_INFO = new AdInfo("levelplay_rewarded_video", "rewarded_video");
    private static final AdInfo BANNER_INFO = new AdInfo("levelplay_banner", "banner");

    private static volatile boolean consent;
    private static volatile ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;
    private static volatile LevelPlayInterstitialListener levelPlayInterstitialListener;
    private static volatile LevelPlayRewardedVideoListener levelPlayRewardedVideoListener;
    private static volatile boolean interstitialReady;
    private static volatile boolean rewardedVideoReady;

    private IronSource() {
    }

    private static boolean fills() {
        return Boolean.getBoolean("jalnoren.ads.fill");
    }

    private static IronSourceError noFill() {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show");
    }

    private static void impression(String instanceId) {
        ImpressionData data = new ImpressionData(instanceId, 0.0);
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }

    // ---- setup

    public static void init(Context context, String appKey, AD_UNIT... adUnits) {
    }

    /**
     * Posts onInitializationComplete without checking appKey or context, so even an empty key
     * completes.
     */
    public static void init(Context context, String appKey, InitializationListener listener) {
        if (listener != null) main.post(listener::onInitializationComplete);
    }

    /**
     * Empty body: nothing is set up, and the demand-only loads below work without it.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
    }

    /**
     * Kept in a map no other method reads, so metadata changes no behaviour here.
     */
    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /**
     * Stored but read by no load or show here, so consent never changes fill.
     */
    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (listener != null) impressionListeners.addIfAbsent(listener);
    }

    /**
     * Empty here and in onPause, though the real SDK uses these calls to follow the activity
     * lifecycle.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    // ---- demand-only interstitial

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    /**
     * The activity is ignored, and no initISDemandOnly call is needed before loading here.
     */
    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        boolean fill = fills();
        if (fill) readyDemandOnlyInterstitials.add(instanceId);
        main.post(() -> {
            ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
            if (l == null) return;
            if (fill) l.onInterstitialAdReady(instanceId);
            else l.onInterstitialAdLoadFailed(instanceId, noFill());
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return instanceId != null && readyDemandOnlyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        boolean ready = instanceId != null && readyDemandOnlyInterstitials.remove(instanceId);
        main.post(() -> {
            ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
            if (l == null) return;
            if (!ready) {
                l.onInterstitialAdShowFailed(instanceId, noFill());
                return;
            }
            l.onInterstitialAdOpened(instanceId);
            impression(instanceId);
            l.onInterstitialAdClosed(instanceId);
        });
    }

    // ---- demand-only rewarded video

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        boolean fill = fills();
        if (fill) readyDemandOnlyRewarded.add(instanceId);
        main.post(() -> {
            ISDemandOnlyRewardedVideoListener l = demandOnlyRewardedVideoListener;
            if (l == null) return;
            if (fill) l.onRewardedVideoAdLoadSuccess(instanceId);
            else l.onRewardedVideoAdLoadFailed(instanceId, noFill());
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return instanceId != null && readyDemandOnlyRewarded.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        boolean ready = instanceId != null && readyDemandOnlyRewarded.remove(instanceId);
        main.post(() -> {
            ISDemandOnlyRewardedVideoListener l = demandOnlyRewardedVideoListener;
            if (l == null) return;
            if (!ready) {
                l.onRewardedVideoAdShowFailed(instanceId, noFill());
                return;
            }
            l.onRewardedVideoAdOpened(instanceId);
            impression(instanceId);
            l.onRewardedVideoAdRewarded(instanceId);
            l.onRewardedVideoAdClosed(instanceId);
        });
    }

    // ---- LevelPlay interstitial

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        levelPlayInterstitialListener = listener;
    }

    public static void loadInterstitial() {
        boolean fill = fills();
        interstitialReady = fill;
        main.post(() -> {
            LevelPlayInterstitialListener l = levelPlayInterstitialListener;
            if (l == null) return;
            if (fill) l.onAdReady(INTERSTITIAL_INFO);
            else l.onAdLoadFailed(noFill());
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(Activity activity) {
        boolean ready = interstitialReady;
        interstitialReady = false;
        main.post(() -> {
            LevelPlayInterstitialListener l = levelPlayInterstitialListener;
            if (l == null) return;
            if (!ready) {
                l.onAdShowFailed(noFill(), INTERSTITIAL_INFO);
                return;
            }
            l.onAdOpened(INTERSTITIAL_INFO);
            l.onAdShowSucceeded(INTERSTITIAL_INFO);
            impression(INTERSTITIAL_INFO.getInstanceId());
            l.onAdClosed(INTERSTITIAL_INFO);
        });
    }

    // ---- LevelPlay rewarded video

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        levelPlayRewardedVideoListener = listener;
    }

    public static void loadRewardedVideo() {
        boolean fill = fills();
        rewardedVideoReady = fill;
        main.post(() -> {
            LevelPlayRewardedVideoListener l = levelPlayRewardedVideoListener;
            if (l == null) return;
            if (fill) l.onAdAvailable(REWARDED_INFO);
            else l.onAdUnavailable();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoReady;
    }

    public static void showRewardedVideo(Activity activity) {
        boolean ready = rewardedVideoReady;
        rewardedVideoReady = false;
        main.post(() -> {
            LevelPlayRewardedVideoListener l = levelPlayRewardedVideoListener;
            if (l == null) return;
            if (!ready) {
                l.onAdShowFailed(noFill(), REWARDED_INFO);
                return;
            }
            l.onAdOpened(REWARDED_INFO);
            impression(REWARDED_INFO.getInstanceId());
            // The reward is always this fixed placement with amount 1, not a placement configured
            // for the app.
            l.onAdRewarded(new Placement("DefaultRewardedVideo", "Reward", 1), REWARDED_INFO);
            l.onAdClosed(REWARDED_INFO);
            l.onAdUnavailable();
        });
    }

    // ---- LevelPlay banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner == null) return;
        boolean fill = fills();
        main.post(() -> {
            LevelPlayBannerListener l = banner.getLevelPlayBannerListener();
            if (l == null || banner.isDestroyed()) return;
            if (fill) {
                l.onAdLoaded(BANNER_INFO);
                impression(BANNER_INFO.getInstanceId());
            } else {
                l.onAdLoadFailed(noFill());
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.destroy();
    }
}
