/*
 * Adapts the IronSource (LevelPlay) mediation SDK to the BaseAdProvider contract. init starts the
 * optional ad-quality SDK, installs one global impression listener, sets privacy metadata and
 * starts IronSource. A 30-second watchdog races the SDK's completion callback, so the caller's
 * IInitCallback hears at most one of success or timeout. Impression revenue reaches ad helpers
 * through the static showRevenueMap: each helper registers a callback under the ad instance id it
 * got on load, and the impression listener looks that id up when revenue arrives. getHelperClass
 * picks the banner, interstitial or rewarded helper class for a request.
 */
package com.ralbetec.jalnoren.ad.unitylevelplay;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider;
import com.ralbetec.jalnoren.ad.unitylevelplay.helper.UnityLevelPlayBannerHelper;
import com.ralbetec.jalnoren.ad.unitylevelplay.helper.UnityLevelPlayInterstitialHelper;
import com.ralbetec.jalnoren.ad.unitylevelplay.helper.UnityLevelPlayRewardVideoHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UnityLevelPlayProvider extends BaseAdProvider {
    /**
     * Revenue callbacks keyed by ad instance id and shared by every helper of this provider. There
     * is one callback per id, so adding under an id already present replaces the earlier callback.
     */
    private static final Map<String, IronSourceProvider.IShowRevenue> showRevenueMap = new HashMap<>();

    /**
     * Null callbacks are ignored, so a null value never lands in the map and the impression
     * listener can use get(adId) directly after containsKey.
     */
    public static void addShowRevenueCallback(String adId, IronSourceProvider.IShowRevenue iShowRevenue) {
        if (iShowRevenue != null) {
            showRevenueMap.put(adId, iShowRevenue);
        }
    }

    /**
     * Removes whatever callback is stored for adId. The iShowRevenue argument only gates the call:
     * a null one leaves the map unchanged.
     */
    public static void removeShowRevenueCallback(String adId, IronSourceProvider.IShowRevenue iShowRevenue) {
        if (iShowRevenue != null) {
            showRevenueMap.remove(adId);
        }
    }

    @Override
    public String getVersion() {
        return "8.2.1";
    }

    @Override
    public void init(@NonNull Context context, @NonNull AdConfig adConfig) {
    }

    /**
     * The reported flag lets the timeout runnable and the SDK completion callback race: whichever
     * wins compareAndSet delivers its result and the other stays silent. Example: if IronSource
     * completes after 12 s, the runnable is removed and onSuccess fires. If it has not completed
     * by 30000 ms, the runnable stores a fail status with a timeout message and calls onFail, and
     * a later completion only calls setInited.
     */
    @Override
    public void init(@NonNull Context context, Activity activity, @NonNull String appKey, String adQualityKey, IInitCallback iInitCallback) {
        String LOGO = appKey;
        final AtomicBoolean reported = new AtomicBoolean(false);
        // Watchdog that runs on the work thread after 30 s unless it is removed on completion or
        // on exception. It marks the provider inited before reporting the timeout.
        Runnable runnable = () -> {
            setInited(LOGO);
            if (iInitCallback != null && reported.compareAndSet(false, true)) {
                mInitStatus = INIT_STATUS_FAIL;
                mInitFailMessage = "初始化错误 超时";
                iInitCallback.onFail();
            }
        };
        ThreadHelper.postWorkHandleThread(runnable, 30000L);
        try {
            setIniting();
            // Ad-quality setup has its own try, so any exception from it is swallowed and
            // IronSource init still goes ahead.
            try {
                ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder();
                ISAdQualityInitListener adQualityInitListener = new ISAdQualityInitListener() {
                    @Override
                    public void adQualitySdkInitFailed(ISAdQualityInitError isAdQualityInitError, String message) {
                        LogUtil.e(() -> "adQualitySdkInitFailed " + isAdQualityInitError + " message: " + message);
                    }

                    @Override
                    public void adQualitySdkInitSuccess() {
                        LogUtil.i(() -> "adQualitySdkInitSuccess AdQualityInitListener ");
                    }
                };


                builder.setAdQualityInitListener(adQualityInitListener);
                builder.setLogLevel(ISAdQualityLogLevel.INFO);
                // The ad-quality SDK's test mode follows the host's debug flag.
                builder.setTestMode(JalnoRenAd.getInstance().getAdConfig().isDebug());
                // 构建配置对象
                ISAdQualityConfig config = builder.build();
                IronSourceAdQuality.getInstance().initialize(context, adQualityKey, config);
            } catch (Exception ignored) {
            }
            // 设置价格回调
            IronSource.addImpressionDataListener(new ImpressionDataListener() {
                @Override
                public void onImpressionSuccess(ImpressionData impressionData) {
                    // Revenue from each impression goes to the helper registered under the
                    // impression's instance id. Impressions with no id, or with no registered
                    // callback, are dropped.
                    if (impressionData != null) {
                        Double price = impressionData.getRevenue();
                        String adId = impressionData.getInstanceId();
                        if (adId != null) {
                            if (showRevenueMap.containsKey(adId)) {
                                showRevenueMap.get(adId).callback(price);
                            }
                        }
                    }
                }
            });
            //开启COPPA标记
            IronSource.setMetaData("AdMob_TFCD", "true");
            //开启欧盟GDPR标记
            IronSource.setMetaData("AdMob_TFUA", "true");
            //不对AdId进行收集
            IronSource.setMetaData("is_deviceid_optout", "true");
            //开启COPPA标记
            IronSource.setMetaData("is_child_directed", "true");
            //开启COPPA标记
            IronSource.setMetaData("UnityAds_coppa", "true");
            //开启COPPA标记
            IronSource.setMetaData("InMobi_AgeRestricted", "true");
            //开启加州隐私法
            IronSource.setMetaData("do_not_sell", "true");
            // 是否允许获取个性化广告，如涉及欧盟地区合规问题，请根据实际情况设置否true/false
            IronSource.setConsent(false);
            // Starts the SDK for the three ad units this provider serves.
            IronSource.init(
                    context,
                    appKey,
                    IronSource.AD_UNIT.INTERSTITIAL,
                    IronSource.AD_UNIT.REWARDED_VIDEO,
                    IronSource.AD_UNIT.BANNER
            );
            // This second init call supplies the completion listener. On completion it cancels the
            // watchdog, marks the provider inited, and reports success only if the timeout has not
            // already reported.
            IronSource.init(
                    context,
                    appKey,
                    () -> {
                        //初始化回调
                        if (runnable != null) {
                            ThreadHelper.removeWorkHandleThread(runnable);
                        }
                        setInited(LOGO);
                        if (iInitCallback != null && reported.compareAndSet(false, true)) {
                            iInitCallback.onSuccess();
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception from the setup cancels the watchdog and stores a failure with the
            // stack trace in the message. This path calls onFail without consulting reported.
            LogUtil.e(() -> "UnityLevelPlayProvider init", e);
            ThreadHelper.removeWorkHandleThread(runnable);
            mInitStatus = INIT_STATUS_FAIL;
            mInitFailMessage = "初始化错误 " + StackTraceUtil.getString(e);
            if (iInitCallback != null) {
                iInitCallback.onFail();
            }
        }
    }

    @Override
    public Class getHelperClass(Context context, AdParam.Base adParam) {
        // Hybrid requests are not served here: any nonzero hybrid type yields null. So does any
        // parameter type other than banner, interstitial or rewarded video.
        if (adParam.getHybridType() != 0) {
            return null;
        }
        if (adParam instanceof AdParam.Banner) {
            return UnityLevelPlayBannerHelper.class;
        } else if (adParam instanceof AdParam.Interstitial) {
            return UnityLevelPlayInterstitialHelper.class;
        } else if (adParam instanceof AdParam.RewardVideo) {
            return UnityLevelPlayRewardVideoHelper.class;
        }
        return null;
    }

    @Override
    public void updatePersonalData(boolean allowAd) {

    }

}
