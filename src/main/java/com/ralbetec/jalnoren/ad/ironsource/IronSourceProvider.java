/*
 * Sets up the IronSource SDK in demand-only mode for this ad layer and picks a helper class for
 * each ad request by its type. init posts a 30-second timeout, registers one impression listener,
 * applies fixed privacy settings and consent, then starts the SDK and reports through
 * IInitCallback. The static showRevenueMap is shared with the helpers: each one registers a
 * revenue callback under its ad unit id on load and removes it on destroy, and the impression
 * listener routes revenue to the matching entry.
 */
package com.ralbetec.jalnoren.ad.ironsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.ironsource.helper.IronSourceInterstitialHelper;
import com.ralbetec.jalnoren.ad.ironsource.helper.IronSourceRewardVideoHelper;

import java.util.HashMap;
import java.util.Map;

public class IronSourceProvider extends BaseAdProvider {

    /**
     * Keyed by ad unit id with one callback per key, so a later put for the same id replaces the
     * earlier callback.
     */
    private static Map<String, IShowRevenue> showRevenueMap = new HashMap<>();

    public static void addShowRevenueCallback(String adUnitId, IShowRevenue showRevenue) {
        if (showRevenue != null) {
            showRevenueMap.put(adUnitId, showRevenue);
        }
    }

    /**
     * Removes whatever callback is stored for adUnitId; showRevenue only has to be non-null and is
     * not compared with the stored one.
     */
    public static void removeShowRevenueCallback(String adUnitId, IShowRevenue showRevenue) {
        if (showRevenue != null) {
            showRevenueMap.remove(adUnitId);
        }
    }

    @Override
    public Class getHelperClass(Context context, AdParam.Base param) {
        // Any other param type, and an interstitial whose hybrid type is not 0, falls through to
        // null, so those requests get no IronSource helper.
        if (param instanceof AdParam.RewardVideo) {
            return IronSourceRewardVideoHelper.class;
        } else if (param instanceof AdParam.Interstitial) {
            if (param.getHybridType() == 0) {
                return IronSourceInterstitialHelper.class;
            }
        }
        return null;
    }

    @Override
    public void init(@NonNull Context context, @NonNull AdConfig adConfig) {
        // Skips init when the app id is empty or already marked inited, so repeated calls with the
        // same config do nothing.
        if (!isInited(adConfig.getIronSourceAppId()) && !TextUtils.isEmpty(adConfig.getIronSourceAppId())) {
            init(context, adConfig.getIronSourceAppId(), "");
        }
    }

    @Override
    public void init(@NonNull Context context, Activity activity, @NonNull String appId, String userId, IInitCallback initCallback) {
        // Runs after 30 seconds unless it is removed first; it marks appId inited and, only when a
        // callback was given, records a failed status and calls onFail.
        Runnable initTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                setInited(appId);
                if (initCallback != null) {
                    mInitStatus = INIT_STATUS_FAIL;
                    mInitFailMessage = "\u521d\u59cb\u5316\u9519\u8bef \u8d85\u65f6";
                    initCallback.onFail();
                }
            }
        };
        ThreadHelper.postWorkHandleThread(initTimeOutRunnable, 30000L);
        try {
            // 标记为正在初始化
            setIniting();
            // 监听广告收益
            IronSource.addImpressionDataListener(new ImpressionDataListener() {
                @Override
                public void onImpressionSuccess(ImpressionData impressionData) {
                    // The lookup key is the impression's instance id, so a revenue callback fires
                    // only when that id equals an ad unit id a helper registered.
                    if (impressionData != null) {
                        Double showRevenue = impressionData.getRevenue();
                        String auctionId = impressionData.getInstanceId();
                        if (auctionId != null) {
                            if (showRevenueMap.containsKey(auctionId)) {
                                showRevenueMap.get(auctionId).callback(showRevenue);
                            }
                        }
                    }
                }
            });
            // 不使用 deviceId
            IronSource.setMetaData("is_deviceid_optout", "true");

            // 标记为面向儿童的内容（COPPA）
            IronSource.setMetaData("is_child_directed","true");

            // 不出售用户个人信息（CCPA）
            IronSource.setMetaData("do_not_sell","true");

            // 不授予用户数据使用同意（GDPR）
            IronSource.setConsent(false);

            // The timeout is removed only after this call returns; success then marks appId
            // inited, while the catch path leaves it unmarked and puts the stack trace in the fail
            // message.
            IronSource.initISDemandOnly(context, appId);
            ThreadHelper.removeWorkHandleThread(initTimeOutRunnable);
            setInited(appId);
            if (initCallback != null) {
                initCallback.onSuccess();
            }
        } catch (Exception e) {
            LogUtil.e(() -> "IronSourceProvider init", e);
            ThreadHelper.removeWorkHandleThread(initTimeOutRunnable);
            mInitStatus = INIT_STATUS_FAIL;
            mInitFailMessage = "\u521d\u59cb\u5316\u9519\u8bef " + StackTraceUtil.getString(e);
            if (initCallback != null) {
                initCallback.onFail();
            }
        }
    }

    @Override
    public String getVersion() {
        return "8.2.1";
    }

    /**
     * allow is ignored; consent stays false as set during init.
     */
    @Override
    public void updatePersonalData(boolean allow) {
    }

    /**
     * Receives the impression revenue for an ad unit; the helpers store it on their ad unit as a
     * float.
     */
    public interface IShowRevenue {
        void callback(double revenue);
    }
}
