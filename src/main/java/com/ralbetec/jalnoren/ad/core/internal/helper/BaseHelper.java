/*
 * Base class for the per-format ad helpers, holding the placement id, ad unit, tracking info and
 * once-only show and close flags, and turning ad events into listener callbacks. The callback
 * methods that do the work null-check baseParam and read its provider type and unit id on the
 * calling thread. They then post a Runnable through ThreadHelper.postUiThread that calls the
 * global AllAdListener from the SDK config, then the format's own listener, and in many cases
 * ReportUtil. mRequestMap links a request to its later load or failure so load time can be
 * measured. load() resets the once-only flags and must run before each new load; subclasses supply
 * isLoaded and destroyAd and call the checkShowLimit methods before showing.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IC2sGetPriceParam;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有不同广告类型 Helper 的基类，接口方法约定，通用属性抽离。
 */
@Keep
public abstract class BaseHelper {

    /**
     * Log tag passed to LogUtil.eP whenever a callback method is given a null baseParam.
     */
    protected static final String TAG = "Core";
    /**
     * Placement id, used as the first argument of every LogUtil call in this class; null until
     * setPlacementId is called.
     */
    String mPlacementId;                       //广告位id
    /**
     * Ad unit passed to every AllAdListener call, every ReportUtil call and every new BAdInfo
     * through getAdUnit(); it stays null until setAdUnit is called, so set it before any callback
     * fires.
     */
    private AdPlacement.AdUnit mAdUnit;        //广告平台
    /**
     * Holds the application context taken in the constructor, never the Activity passed in;
     * isScreenOn uses it to reach PowerManager.
     */
    protected Context mContext;
    /**
     * Tracking info is only stored and returned here through its getter and setter; no method in
     * this class reads it.
     */
    private AdTrackInfo mTrackingInfo;         //广告回传参数

    private boolean isRefresh;
    /**
     * Request start times in milliseconds, keyed by the request's baseParam;
     * onRequestInAllListener writes an entry, and load, request-fail and render-fail remove it.
     * The map is not synchronized, but its users run inside Runnables posted to the UI thread.
     */
    private Map<AdParam.Base, Long> mRequestMap = new HashMap<>();
    /**
     * Per-request ad info looked up by getBAdInfo; this class only reads the map and never puts
     * into it.
     */
    Map<AdParam.Base, BAdInfo> mBAdInfoMap = new HashMap<>();
    /**
     * Set to true by runWhenCloseNotInvokedCallback and cleared by load(); volatile so a write on
     * one thread is seen on the others. Being public, outer code can also read or reset it.
     */
    public volatile boolean mCloseInvokedCallback = false;
    /**
     * Show counterpart of mCloseInvokedCallback, set by runWhenShowNotInvokedCallback and cleared
     * by load().
     */
    private volatile boolean mShowInvokedCallback = false;

    /**
     * Asks PowerManager whether the screen is on. Any exception, such as a null service or a
     * failed cast, is printed and treated as "screen on", so getShowError moves on to its later
     * checks instead of reporting the screen-off code.
     */
    private boolean isScreenOn() {
        try {
            PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            return manager.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 将执行close回调前，判断mCloseInvokedCallback，避免广告重复执行close回调
     */
    public void runWhenCloseNotInvokedCallback(Runnable run) {
        // The flag is set before run executes, so a close that fires again from inside run is
        // dropped as well. A null run still uses up the slot. Example: two close events after one
        // load run the first Runnable and drop the second, until load() clears the flag.
        if (!mCloseInvokedCallback) {
            mCloseInvokedCallback = true;
            if (run != null) {
                run.run();
            }
        }
    }

    /**
     * Runs run at most once per load cycle, the same way as the close guard: the first call sets
     * mShowInvokedCallback and runs run, and later calls do nothing until load() resets the flag.
     */
    protected void runWhenShowNotInvokedCallback(Runnable run) {
        if (!mShowInvokedCallback) {
            mShowInvokedCallback = true;
            if (run != null) {
                run.run();
            }
        }
    }

    /**
     * 根据不同情况返回show广告失败原因
     */
    public int getShowError() {
        // Checks run in a fixed order: a screen that is off gives 50023, else an app in the
        // background per the SDK config gives 50024, else 50006. Example: screen on and app in
        // background gives 50024; if isScreenOn threw, the screen counts as on and the background
        // check decides.
        if (!isScreenOn()) {
            return 50023;
        } else {
            if (JalnoRenAd.getInstance().getAdConfig().isInBackground()) {
                return 50024;
            } else {
                return 50006;
            }
        }
    }

    /**
     * 根据不同情况返回show广告失败原因
     */
    public int getShowError(SoftReference<ViewGroup> weakContainer) {
        // The container check comes first. A null reference, a cleared reference, or a view that
        // is INVISIBLE or GONE all give 50026 before screen or background state is looked at;
        // otherwise the result follows the same order as the no-argument overload.
        if (weakContainer == null || weakContainer.get() == null || weakContainer.get().getVisibility() != View.VISIBLE) {
            return 50026;
        }
        if (!isScreenOn()) {
            return 50023;
        } else {
            if (JalnoRenAd.getInstance().getAdConfig().isInBackground()) {
                return 50024;
            } else {
                return 50006;
            }
        }
    }

    /**
     * Shortcut for a lookup that attaches no native bean.
     */
    final BAdInfo getBAdInfo(AdParam.Base baseParam) {
        return getBAdInfo(baseParam, null);
    }

    /**
     * Returns the BAdInfo for baseParam, setting adNativeBean on it when one is given; a null
     * adNativeBean leaves any bean already set untouched.
     */
    final BAdInfo getBAdInfo(AdParam.Base baseParam, AdNativeBean adNativeBean) {
        BAdInfo bAdInfo = mBAdInfoMap.get(baseParam);
        if (bAdInfo == null) {
            // On a miss a new BAdInfo is built for the current ad unit and returned without being
            // put into mBAdInfoMap, so the next lookup for the same baseParam builds another one
            // and does not see this bean.
            bAdInfo = new BAdInfo(getAdUnit());
            if (adNativeBean != null) {
                bAdInfo.setAdNativeBean(adNativeBean);
            }
            return bAdInfo;
        } else {
            if (adNativeBean != null) {
                bAdInfo.setAdNativeBean(adNativeBean);
            }
        }
        return bAdInfo;
    }

    /**
     * Stores only the application context, so the helper keeps no Activity reference; context must
     * not be null, because getApplicationContext is called on it directly.
     */
    public BaseHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public AdPlacement.AdUnit getAdUnit() {
        // Returns whatever setAdUnit stored; null before that call.
        return mAdUnit;
    }

    public void setAdUnit(AdPlacement.AdUnit adUnit) {
        // Replaces the ad unit used by later callbacks; callbacks already posted read getAdUnit()
        // when they run on the UI thread, so they pick up the new value.
        mAdUnit = adUnit;
    }

    /**
     * 获取广告位id
     */
    public String getPlacementId() {
        // Returns the id from setPlacementId, or null before it.
        return mPlacementId;
    }

    /**
     * 设置广告位id
     *
     * @param placementId 广告位id
     */
    public void setPlacementId(String placementId) {
        // Later log calls use this id; nothing here checks it for null or empty.
        mPlacementId = placementId;
    }

    /**
     * Bidding hook; empty here, so a helper that does not override it ignores the price.
     */
    public void setBiddingPrice(float price) {
    }

    public boolean getBiddingPrice(IC2sGetPriceParam param) {
        // Returning false is the default for a helper that gives no client-side price through
        // param.
        return false;
    }

    /**
     * Bidding result hook; empty here, so the result is dropped unless a subclass overrides it.
     */
    public void setBiddingResult(AdBiddingResult result) {
    }

    public boolean isRefresh() {
        // Returns the flag from setRefresh; no method in this class reads it.
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        // Only stores the flag; it has no effect on load or on the callbacks here.
        isRefresh = refresh;
    }

    public AdTrackInfo getTrackingInfo() {
        // Returns the tracking info from setTrackingInfo, or null before it.
        return mTrackingInfo;
    }

    public void setTrackingInfo(AdTrackInfo mTrackingInfo) {
        // Replaces the stored tracking info; the argument shares the field's name, hence this.
        this.mTrackingInfo = mTrackingInfo;
    }

    /**
     * Used by checkShowLimit, checkShowLimitWithContainer and checkShowLimitForNative; returning
     * false makes them report render failure 50017.
     */
    public abstract boolean isLoaded();

    /**
     * Subclass teardown of the platform ad, reached through destroy().
     */
    protected abstract void destroyAd();

    /**
     * Hook that load() runs after resetting the once-only flags, so a subclass can drop the
     * previous ad before a new request; empty by default.
     */
    protected void destroyAdBeforeLoad() {
    }

    public void destroy() {
        // destroy() only delegates, so a subclass's teardown all sits in destroyAd.
        destroyAd();
    }

    /**
     * Lifecycle hooks; all four are empty here and do something only if a subclass overrides them.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void pauseNoDelivery() {
    }

    public void resumeNoDelivery() {
    }

    final void onRequestInAllListener(AdParam.Base baseParam) {
        // The global listener is looked up on each call, so a listener set or cleared in the
        // config between events takes effect at once.
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        if (allAdListener != null) {
            allAdListener.onRequest(baseParam, getAdUnit());
        }
        // The start time is stamped after the listener returns, inside the posted Runnable, so it
        // marks when the UI thread ran the request callback, not when callbackRequest was called.
        // A second request with the same key before its load overwrites the earlier time.
        mRequestMap.put(baseParam, System.currentTimeMillis());
    }

    final void onLoadInAllListener(AdParam.Base baseParam, BAdInfo bAdInfo) {
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        // Load time comes from the matching request entry, which is then removed so a repeated
        // load reports 0. Example: request stamped at 10,000 ms and load at 10,350 ms gives
        // duration 350; no stored request gives 0.
        long duration = 0;
        if (mRequestMap.containsKey(baseParam)) {
            duration = System.currentTimeMillis() - mRequestMap.get(baseParam);
            mRequestMap.remove(baseParam);
        }
        if (allAdListener != null) {
            // bAdInfo must be non-null, since its native list is read without a check; the load
            // callbacks here always pass the result of getBAdInfo, which never returns null.
            allAdListener.onLoad(baseParam, getAdUnit(), bAdInfo.getAdNativeList(), duration);
        }
    }

    final void onRequestFailInAllListener(AdParam.Base baseParam, int failCode, String failMsg) {
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        // A failed request drops its start time, so a later load for the same key reports duration
        // 0; the failure itself carries no duration.
        if (mRequestMap.containsKey(baseParam)) {
            mRequestMap.remove(baseParam);
        }
        if (allAdListener != null) {
            allAdListener.onRequestFail(baseParam, getAdUnit(), failCode, failMsg);
        }
    }

    final void onRenderFailInAllListener(AdParam.Base baseParam, int failCode, String failMsg) {
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        // A render failure also drops any pending start time for the key, like a request failure.
        if (mRequestMap.containsKey(baseParam)) {
            mRequestMap.remove(baseParam);
        }
        if (allAdListener != null) {
            allAdListener.onRenderFail(baseParam, getAdUnit(), failCode, failMsg);
        }
    }

    final void onShowInAllListener(AdParam.Base baseParam) {
        // Forwards the show to the global listener with the current ad unit; the show path records
        // no timing.
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        if (allAdListener != null) {
            allAdListener.onShow(baseParam, getAdUnit());
        }
    }

    final void onClickInAllListener(AdParam.Base baseParam) {
        // Forwards to the global listener's onClick with the current ad unit; no timing is
        // recorded.
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        if (allAdListener != null) {
            allAdListener.onClick(baseParam, getAdUnit());
        }
    }

    public final void callbackRequest(@NonNull AdParam.Base baseParam, @NonNull IAdListener.BaseListener baseListener) {
        // Despite @NonNull, a null baseParam is checked for: the call stack and an error are
        // logged and nothing is posted. baseListener has no check, so a null listener would throw
        // later on the UI thread.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        // The subclass's simple name is read now, on the calling thread, for the check made inside
        // the Runnable.
        String className = this.getClass().getSimpleName();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onRequestInAllListener(baseParam);
                baseListener.onRequest(adProviderType, adUnitId);
                // The request is reported only when the concrete helper's simple class name
                // contains "CustomHelper"; for example a subclass named FooCustomHelper reports
                // and FooHelper does not. The match is case-sensitive text, not a type check.
                if (className.contains("CustomHelper")) {
                    ReportUtil.requestMedia(getAdUnit(), baseParam);
                    ReportUtil.request(getAdUnit(), baseParam);
                }
            }
        });
    }

    public final void callbackRequestFail(@NonNull AdParam.Base baseParam,
                                          @NonNull IAdListener.BaseListener baseListener,
                                          int failCode) {
        // Without an explicit message, the text for failCode comes from
        // CoreErrorCode.getErrorMessage.
        callbackRequestFail(baseParam, baseListener, failCode, CoreErrorCode.getErrorMessage(failCode));
    }

    public final void callbackRequestFail(@NonNull AdParam.Base baseParam,
                                          @NonNull IAdListener.BaseListener baseListener,
                                          int failCode,
                                          String failMsg) {
        // Null-guard as in callbackRequest; the global listener is told first, which also clears
        // the request's start time, and then the caller's listener gets the same code and message.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onRequestFailInAllListener(baseParam, failCode, failMsg);
                baseListener.onRequestFail(adProviderType, adUnitId, failCode, failMsg);
            }
        });
    }

    public final void callbackRenderFail(@NonNull AdParam.Base baseParam,
                                         @NonNull IAdListener.BaseListener baseListener,
                                         int failCode) {
        // Passes an empty message, which the five-argument overload replaces with CoreErrorCode's
        // text for failCode.
        callbackRenderFail(baseParam, baseListener, failCode, "");
    }

    public final void callbackRenderFail(@NonNull AdParam.Base baseParam,
                                         @NonNull IAdListener.BaseListener baseListener,
                                         int failCode,
                                         String failMsg) {
        // Passes no native bean, so this path never reaches ReportUtil.
        callbackRenderFail(baseParam, baseListener, failCode, failMsg, null);
    }

    public final void callbackRenderFail(@NonNull AdParam.Base baseParam,
                                         @NonNull IAdListener.BaseListener baseListener,
                                         int failCode,
                                         String failMsg,
                                         AdNativeBean adNativeBean) {
        // An empty or null failMsg falls back to CoreErrorCode's message for failCode; for example
        // failCode 50017 with "" becomes that code's standard text.
        failMsg = TextUtils.isEmpty(failMsg) ? CoreErrorCode.getErrorMessage(failCode) : failMsg;
        StackTraceUtil.printStack(getPlacementId());
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        // failMsg was reassigned above, so it is not effectively final and cannot be used in the
        // anonymous Runnable; the copy can.
        String finalFailMsg = failMsg;
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onRenderFailInAllListener(baseParam, failCode, finalFailMsg);
                baseListener.onRenderFail(adProviderType, adUnitId, failCode, finalFailMsg);
                // Failure is reported through both showMedia and show, with failCode and the
                // message, only when the caller supplied the ad's native bean.
                if (adNativeBean != null) {
                    ReportUtil.showMedia(getAdUnit(), baseParam, adNativeBean, failCode, finalFailMsg);
                    ReportUtil.show(getAdUnit(), baseParam, adNativeBean, failCode, finalFailMsg);
                }
            }
        });
    }

    /**
     * Returns true when the show must not go on, having already posted a render failure. The
     * checks stop at the first hit: null activity gives 50018, destroyed activity gives 50028 with
     * a message built from its class name, ad not loaded gives 50017. Returns false when showing
     * may continue.
     */
    protected boolean checkShowLimit(Activity activity, AdParam.Base baseParam, IAdListener.BaseListener baseListener, AdNativeBean adNativeBean) {
        if (activity == null) {
            callbackRenderFail(baseParam, baseListener, 50018, "", adNativeBean);
            return true;
        } else if (activity.isDestroyed()) {
            callbackRenderFail(baseParam, baseListener, 50028, CoreErrorCode.getErrorMessage(50028, activity.getLocalClassName()), adNativeBean);
            return true;
        } else {
            if (!isLoaded()) {
                callbackRenderFail(baseParam, baseListener, 50017, "", adNativeBean);
                return true;
            }
        }
        return false;
    }

    /**
     * Same order as checkShowLimit with a container check added between the activity and load
     * checks. A null container gives 50019, unless the bean's provider is WEMEDIA, where it logs
     * and returns false so the show goes on without a container.
     */
    protected boolean checkShowLimitWithContainer(Activity activity, AdParam.Base baseParam, IAdListener.BaseListener baseListener, ViewGroup container, AdNativeBean adNativeBean) {
        if (activity == null) {
            callbackRenderFail(baseParam, baseListener, 50018, "", adNativeBean);
            return true;
        } else if (activity.isDestroyed()) {
            callbackRenderFail(baseParam, baseListener, 50028, CoreErrorCode.getErrorMessage(50028, activity.getLocalClassName()), adNativeBean);
            return true;
        } else if (container == null) {
            // The WEMEDIA case skips the isLoaded check too, since it returns false before
            // reaching that branch.
            if (adNativeBean != null && adNativeBean.getAdProviderType() == AdProviderType.WEMEDIA) {
                LogUtil.iP(mPlacementId, () -> "checkShowLimitWithContainer maybe isBaseNativeViewMode=false, container=null");
                return false;
            }
            callbackRenderFail(baseParam, baseListener, 50019, "", adNativeBean);
            return true;
        } else {
            if (!isLoaded()) {
                callbackRenderFail(baseParam, baseListener, 50017, "", adNativeBean);
                return true;
            }
        }
        return false;
    }

    /**
     * Native variant with no Activity checks: a null container gives 50019 unless the provider is
     * WEMEDIA, and then a not-loaded ad gives 50017. True means a failure was reported and the
     * caller should stop.
     */
    protected boolean checkShowLimitForNative(AdParam.Base baseParam, IAdListener.BaseListener baseListener, ViewGroup container, AdNativeBean adNativeBean) {
        if (container == null) {
            if (adNativeBean != null && adNativeBean.getAdProviderType() == AdProviderType.WEMEDIA) {
                LogUtil.iP(mPlacementId, () -> "checkShowLimitForNative maybe isBaseNativeViewMode=false, container=null");
                return false;
            }
            callbackRenderFail(baseParam, baseListener, 50019, "", adNativeBean);
            return true;
        } else {
            if (!isLoaded()) {
                callbackRenderFail(baseParam, baseListener, 50017, "", adNativeBean);
                return true;
            }
        }
        return false;
    }

    protected void load(AdParam.Base baseParam) {
        // Clearing both flags lets the next ad fire one show and one close of its own;
        // destroyAdBeforeLoad runs after the reset so the subclass's cleanup can see the new
        // state.
        mCloseInvokedCallback = false;
        mShowInvokedCallback = false;
        destroyAdBeforeLoad();
    }

    ////////// Banner //////////
    public final void callbackBannerLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.BannerListener bannerListener) {
        // Posts a load with an empty list for formats that have no native beans to pass.
        callbackBannerLoad(baseParam, bannerListener, new ArrayList<>());
    }

    protected final void callbackBannerLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.BannerListener bannerListener, List<AdNativeBean> adNativeBeanList) {
        // On the UI thread the global listener is told first (with load time taken from
        // mRequestMap), then the banner listener gets the list exactly as passed.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadInAllListener(baseParam, getBAdInfo(baseParam));
                bannerListener.onLoad(adProviderType, adUnitId, adNativeBeanList);
            }
        });
    }

    protected void callbackBannerClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.BannerListener bannerListener) {
        // Defaults paramIsCallback to false, so a banner close is reported through
        // ReportUtil.closeMedia.
        callbackBannerClose(baseParam, bannerListener, false);
    }

    public void callbackBannerClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.BannerListener bannerListener, boolean paramIsCallback) {
        // paramIsCallback true skips the closeMedia report; the listener's onClose is called
        // either way.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                bannerListener.onClose(adProviderType, adUnitId);
                if (!paramIsCallback) {
                    ReportUtil.closeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
                }
            }
        });
    }

    protected final void callbackBannerShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.BannerListener bannerListener) {
        // Posts a show with no native bean, so ReportUtil is not called.
        callbackBannerShow(baseParam, bannerListener, null);
    }

    public final void callbackBannerShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.BannerListener bannerListener, AdNativeBean adNativeBean) {
        // getBAdInfo runs first inside the Runnable so a passed bean is attached before the
        // listener gets adInfo.getAdNativeBean(); without a bean the listener gets whatever bean
        // the BAdInfo already holds.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                BAdInfo adInfo = getBAdInfo(baseParam, adNativeBean);
                onShowInAllListener(baseParam);
                bannerListener.onShow(adProviderType, adUnitId, adInfo.getAdNativeBean());
                if (adNativeBean != null) {
                    // A successful show is reported to both ReportUtil methods with -1 and an
                    // empty message, where callbackRenderFail passes its failure code and text.
                    ReportUtil.showMedia(getAdUnit(), baseParam, adNativeBean, -1, "");
                    ReportUtil.show(getAdUnit(), baseParam, adNativeBean, -1, "");
                }
            }
        });
    }

    public final void callbackBannerClick(@NonNull AdParam.Base baseParam, @NonNull IAdListener.BannerListener bannerListener) {
        // A click always reports clickMedia with a BAdInfo from getBAdInfo, with no native bean
        // attached.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                bannerListener.onClick(adProviderType, adUnitId);
                ReportUtil.clickMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    //////////Splash//////////////////
    public final void callbackSplashLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.SplashListener splashListener) {
        // Splash load with no native beans; same path as the three-argument overload.
        callbackSplashLoad(baseParam, splashListener, new ArrayList<>());
    }

    protected final void callbackSplashLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.SplashListener splashListener, List<AdNativeBean> adNativeBeanList) {
        // Null-guard, then on the UI thread the global listener gets the load with its measured
        // duration before the splash listener's onLoad.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadInAllListener(baseParam, getBAdInfo(baseParam));
                splashListener.onLoad(adProviderType, adUnitId, adNativeBeanList);
            }
        });
    }

    public final void callbackSplashShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.SplashListener splashListener) {
        // Splash show without a bean: only the listeners are told, ReportUtil is skipped.
        callbackSplashShow(baseParam, splashListener, null);
    }

    public final void callbackSplashShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.SplashListener splashListener, AdNativeBean adNativeBean) {
        // Same order as the banner show: attach the bean, tell the global listener, call onShow,
        // then report only if a bean was given.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                BAdInfo adInfo = getBAdInfo(baseParam, adNativeBean);
                onShowInAllListener(baseParam);
                splashListener.onShow(adProviderType, adUnitId, adInfo.getAdNativeBean());
                if (adNativeBean != null) {
                    ReportUtil.showMedia(getAdUnit(), baseParam, adNativeBean, -1, "");
                    ReportUtil.show(getAdUnit(), baseParam, adNativeBean, -1, "");
                }
            }
        });
    }

    public final void callbackSplashClick(@NonNull AdParam.Base baseParam, @NonNull IAdListener.SplashListener splashListener) {
        // A splash click reports clickMedia every time, unlike show, which needs a bean.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                splashListener.onClick(adProviderType, adUnitId);
                ReportUtil.clickMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public final void callbackSplashSkip(@NonNull AdParam.Base baseParam, @NonNull IAdListener.SplashListener splashListener) {
        // Skip is forwarded to onSkip and always reported through ReportUtil.skipMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                splashListener.onSkip(adProviderType, adUnitId);
                ReportUtil.skipMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public final void callbackSplashTimeOver(@NonNull AdParam.Base baseParam, @NonNull IAdListener.SplashListener splashListener) {
        // When the splash countdown ends, onTimeOver is called and the event is reported through
        // ReportUtil.completeMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                splashListener.onTimeOver(adProviderType, adUnitId);
                ReportUtil.completeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public void callbackSplashClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.SplashListener splashListener) {
        // Defaults paramIsCallback to false, so the close is reported through closeMedia.
        callbackSplashClose(baseParam, splashListener, false);
    }

    public void callbackSplashClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.SplashListener splashListener, boolean paramIsCallback) {
        // Null-guard as in the other splash callbacks; paramIsCallback true skips only the
        // closeMedia report, not the listener.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                splashListener.onClose(adProviderType, adUnitId);
                if (!paramIsCallback) {
                    ReportUtil.closeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
                }
            }
        });
    }

    ////////// Interstitial //////////

    protected final void callbackInterstitialLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.InterstitialListener interstitialListener) {
        // Interstitial load with an empty bean list.
        callbackInterstitialLoad(baseParam, interstitialListener, new ArrayList<>());
    }

    protected final void callbackInterstitialLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.InterstitialListener interstitialListener, List<AdNativeBean> adNativeBeanList) {
        // The global listener is told before the interstitial listener, so load time is computed
        // and its request entry removed first.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadInAllListener(baseParam, getBAdInfo(baseParam));
                interstitialListener.onLoad(adProviderType, adUnitId, adNativeBeanList);
            }
        });
    }

    protected final void callbackInterstitialShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.InterstitialListener interstitialListener) {
        // Show without a native bean; no ReportUtil call follows.
        callbackInterstitialShow(baseParam, interstitialListener, null);
    }

    public final void callbackInterstitialShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.InterstitialListener interstitialListener, AdNativeBean adNativeBean) {
        // The bean is attached to the BAdInfo before onShow, and showMedia and show are reported
        // only when a bean is given.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                BAdInfo adInfo = getBAdInfo(baseParam, adNativeBean);
                onShowInAllListener(baseParam);
                interstitialListener.onShow(adProviderType, adUnitId, adInfo.getAdNativeBean());
                if (adNativeBean != null) {
                    ReportUtil.showMedia(getAdUnit(), baseParam, adNativeBean, -1, "");
                    ReportUtil.show(getAdUnit(), baseParam, adNativeBean, -1, "");
                }
            }
        });
    }

    public final void callbackInterstitialClick(@NonNull AdParam.Base baseParam, @NonNull IAdListener.InterstitialListener interstitialListener) {
        // The click is always reported through clickMedia with the request's BAdInfo.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                interstitialListener.onClick(adProviderType, adUnitId);
                ReportUtil.clickMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public void callbackInterstitialClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.InterstitialListener interstitialListener) {
        // Unlike the banner, splash, full-video, video-patch and native overloads, this default
        // passes true, so an interstitial close is not reported through closeMedia unless the
        // caller passes false.
        callbackInterstitialClose(baseParam, interstitialListener, true);
    }

    public void callbackInterstitialClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.InterstitialListener interstitialListener, boolean paramIsCallback) {
        // closeMedia is reported only when paramIsCallback is false; onClose is called regardless.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                interstitialListener.onClose(adProviderType, adUnitId);
                if (!paramIsCallback) {
                    ReportUtil.closeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
                }

            }
        });
    }

    ////////// RewardVideo //////////
    public final void callbackRewardVideoLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener) {
        // Reward-video load with an empty bean list.
        callbackRewardVideoLoad(baseParam, rewardVideoListener, new ArrayList<>());
    }

    public final void callbackRewardVideoLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener, List<AdNativeBean> adNativeBeanList) {
        // Posts the load: global listener with duration first, then onLoad with the list as given.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadInAllListener(baseParam, getBAdInfo(baseParam));
                rewardVideoListener.onLoad(adProviderType, adUnitId, adNativeBeanList);
            }
        });
    }

    public final void callbackRewardVideoShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener) {
        // Reward-video show without a bean, so only the listeners hear of it.
        callbackRewardVideoShow(baseParam, rewardVideoListener, null);
    }

    public final void callbackRewardVideoShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener, AdNativeBean adNativeBean) {
        // The bean is attached before onShow; both ReportUtil show reports follow only when a bean
        // was passed.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                BAdInfo adInfo = getBAdInfo(baseParam, adNativeBean);
                onShowInAllListener(baseParam);
                rewardVideoListener.onShow(adProviderType, adUnitId, adInfo.getAdNativeBean());
                if (adNativeBean != null) {
                    ReportUtil.showMedia(getAdUnit(), baseParam, adNativeBean, -1, "");
                    ReportUtil.show(getAdUnit(), baseParam, adNativeBean, -1, "");
                }
            }
        });
    }

    public final void callbackRewardVideoClick(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener) {
        // Every reward-video click is reported through clickMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                rewardVideoListener.onClick(adProviderType, adUnitId);
                ReportUtil.clickMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public final void callbackRewardVideoCached(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener) {
        // Cached means the video is ready; onCached is called and ReportUtil.cacheMedia reports
        // it.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                rewardVideoListener.onCached(adProviderType, adUnitId);
                ReportUtil.cacheMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public final void callbackRewardVideoComplete(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener) {
        // Completion is forwarded to onComplete and reported through ReportUtil.completeMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                rewardVideoListener.onComplete(adProviderType, adUnitId);
                ReportUtil.completeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public final void callbackRewardVideoSkip(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener) {
        // A skip calls onSkip and is reported through skipMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                rewardVideoListener.onSkip(adProviderType, adUnitId);
                ReportUtil.skipMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public final void callbackRewardVideoVerify(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener) {
        // Reward verification calls onVerify and is reported through ReportUtil.verifyMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                rewardVideoListener.onVerify(adProviderType, adUnitId);
                ReportUtil.verifyMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public void callbackRewardVideoClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener) {
        // Defaults paramIsCallback to true, as for interstitials, so a reward-video close skips
        // the closeMedia report by default.
        callbackRewardVideoClose(baseParam, rewardVideoListener, true);
    }

    public void callbackRewardVideoClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.RewardVideoListener rewardVideoListener, boolean paramIsCallback) {
        // paramIsCallback false is the only way this close reports through closeMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                rewardVideoListener.onClose(adProviderType, adUnitId);
                if (!paramIsCallback) {
                    ReportUtil.closeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
                }
            }
        });
    }

    ////////// FullVideo //////////
    protected final void callbackFullVideoLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FullVideoListener fullVideoListener) {
        // Full-video load has no list overload; the listener's onLoad takes only the provider type
        // and unit id.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadInAllListener(baseParam, getBAdInfo(baseParam));
                fullVideoListener.onLoad(adProviderType, adUnitId);
            }
        });
    }

    protected final void callbackFullVideoShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FullVideoListener fullVideoListener) {
        // Unlike the other formats, a full-video show always reports through the showMedia
        // overload that takes a BAdInfo, with no native bean and no condition.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onShowInAllListener(baseParam);
                fullVideoListener.onShow(adProviderType, adUnitId);
                ReportUtil.showMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    protected final void callbackFullVideoClick(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FullVideoListener fullVideoListener) {
        // Full-video click, reported through clickMedia every time.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                fullVideoListener.onClick(adProviderType, adUnitId);
                ReportUtil.clickMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    protected final void callbackFullVideoCached(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FullVideoListener fullVideoListener) {
        // Forwards onCached and reports the cached video through cacheMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                fullVideoListener.onCached(adProviderType, adUnitId);
                ReportUtil.cacheMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    protected final void callbackFullVideoSkip(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FullVideoListener fullVideoListener) {
        // Forwards onSkip and reports the skip through skipMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                fullVideoListener.onSkip(adProviderType, adUnitId);
                ReportUtil.skipMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    protected final void callbackFullVideoClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FullVideoListener fullVideoListener) {
        // Defaults paramIsCallback to false, so a full-video close is reported through closeMedia.
        callbackFullVideoClose(baseParam, fullVideoListener, false);
    }

    protected final void callbackFullVideoClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FullVideoListener fullVideoListener, boolean paramIsCallback) {
        // Only paramIsCallback false adds the closeMedia report after onClose.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                fullVideoListener.onClose(adProviderType, adUnitId);
                if (!paramIsCallback) {
                    ReportUtil.closeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
                }
            }
        });
    }

    ////////// VideoPatch //////////
    public final void callbackVideoPatchLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.VideoPatchListener videoPatchListener) {
        // Video-patch load with an empty bean list.
        callbackVideoPatchLoad(baseParam, videoPatchListener, new ArrayList<>());
    }

    protected final void callbackVideoPatchLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.VideoPatchListener videoPatchListener, List<AdNativeBean> adNativeBeanList) {
        // Posts the load to the global listener, which measures duration, and then to the
        // video-patch listener.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadInAllListener(baseParam, getBAdInfo(baseParam));
                videoPatchListener.onLoad(adProviderType, adUnitId, adNativeBeanList);
            }
        });
    }

    public final void callbackVideoPatchShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.VideoPatchListener videoPatchListener) {
        // Show without a bean: listeners only, no ReportUtil.
        callbackVideoPatchShow(baseParam, videoPatchListener, null);
    }

    public final void callbackVideoPatchShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.VideoPatchListener videoPatchListener, AdNativeBean adNativeBean) {
        // Attaches the bean, calls the global onShow, then the patch listener's onShow, and
        // reports only if a bean was given.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                BAdInfo adInfo = getBAdInfo(baseParam, adNativeBean);
                onShowInAllListener(baseParam);
                videoPatchListener.onShow(adProviderType, adUnitId, adInfo.getAdNativeBean());
                if (adNativeBean != null) {
                    ReportUtil.showMedia(getAdUnit(), baseParam, adNativeBean, -1, "");
                    ReportUtil.show(getAdUnit(), baseParam, adNativeBean, -1, "");
                }
            }
        });
    }

    public final void callbackVideoPatchClick(@NonNull AdParam.Base baseParam, @NonNull IAdListener.VideoPatchListener videoPatchListener) {
        // Video-patch click, always reported through clickMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                videoPatchListener.onClick(adProviderType, adUnitId);
                ReportUtil.clickMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public final void callbackVideoPatchSkip(@NonNull AdParam.Base baseParam, @NonNull IAdListener.VideoPatchListener videoPatchListener) {
        // Skip is forwarded and reported through skipMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                videoPatchListener.onSkip(adProviderType, adUnitId);
                ReportUtil.skipMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    public void callbackVideoPatchClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.VideoPatchListener videoPatchListener) {
        // Defaults paramIsCallback to false, so the close is reported.
        callbackVideoPatchClose(baseParam, videoPatchListener, false);
    }

    public void callbackVideoPatchClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.VideoPatchListener videoPatchListener, boolean paramIsCallback) {
        // closeMedia is reported only when paramIsCallback is false.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                videoPatchListener.onClose(adProviderType, adUnitId);
                if (!paramIsCallback) {
                    ReportUtil.closeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
                }
            }
        });
    }

    ////////// FloatingBanner //////////
    protected final void callbackFloatingBannerLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FloatingBannerListener bannerListener, List<AdNativeBean> adNativeBeanList) {
        // Floating-banner load: the global listener gets the load and duration first, then the
        // floating listener gets the list as given.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadInAllListener(baseParam, getBAdInfo(baseParam));
                bannerListener.onLoad(adProviderType, adUnitId, adNativeBeanList);
            }
        });
    }

    protected final void callbackFloatingBannerLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FloatingBannerListener bannerListener) {
        // Two-argument load that passes an empty bean list to the overload above.
        callbackFloatingBannerLoad(baseParam, bannerListener, new ArrayList<>());
    }

    public void callbackFloatingBannerClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FloatingBannerListener bannerListener) {
        // Defaults paramIsCallback to true, like interstitial and reward video, so this close is
        // not reported through closeMedia.
        callbackFloatingBannerClose(baseParam, bannerListener, true);
    }

    public void callbackFloatingBannerClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FloatingBannerListener bannerListener, boolean paramIsCallback) {
        // Passing false adds the closeMedia report after onClose.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                bannerListener.onClose(adProviderType, adUnitId);
                if (!paramIsCallback) {
                    ReportUtil.closeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
                }
            }
        });
    }

    protected final void callbackFloatingBannerShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FloatingBannerListener bannerListener) {
        // Floating-banner show without a bean skips ReportUtil.
        callbackFloatingBannerShow(baseParam, bannerListener, null);
    }

    protected final void callbackFloatingBannerShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FloatingBannerListener bannerListener, AdNativeBean adNativeBean) {
        // Same show order as the banner: attach the bean, global onShow, listener onShow, then
        // ReportUtil only with a bean.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                BAdInfo adInfo = getBAdInfo(baseParam, adNativeBean);
                onShowInAllListener(baseParam);
                bannerListener.onShow(adProviderType, adUnitId, adInfo.getAdNativeBean());
                if (adNativeBean != null) {
                    ReportUtil.showMedia(getAdUnit(), baseParam, adNativeBean, -1, "");
                    ReportUtil.show(getAdUnit(), baseParam, adNativeBean, -1, "");
                }

            }
        });
    }

    protected final void callbackFloatingBannerClick(@NonNull AdParam.Base baseParam, @NonNull IAdListener.FloatingBannerListener bannerListener) {
        // Floating-banner click, always reported through clickMedia.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                bannerListener.onClick(adProviderType, adUnitId);
                ReportUtil.clickMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
            }
        });
    }

    ////////// Native //////////
    public final void callbackNativeShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.NativeListener nativeListener) {
        // Native show without a bean; listeners only.
        callbackNativeShow(baseParam, nativeListener, null);
    }

    protected final void callbackNativeShow(@NonNull AdParam.Base baseParam, @NonNull IAdListener.NativeListener nativeListener, AdNativeBean adNativeBean) {
        // The listener gets the bean held by the BAdInfo after the passed bean is attached;
        // showMedia and show are reported only with a non-null bean.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                BAdInfo adInfo = getBAdInfo(baseParam, adNativeBean);
                onShowInAllListener(baseParam);
                nativeListener.onShow(adProviderType, adUnitId, adInfo.getAdNativeBean());
                if (adNativeBean != null) {
                    ReportUtil.showMedia(getAdUnit(), baseParam, adNativeBean, -1, "");
                    ReportUtil.show(getAdUnit(), baseParam, adNativeBean, -1, "");
                }
            }
        });
    }

    public final void callbackNativeClick(@NonNull AdParam.Base baseParam, @NonNull IAdListener.NativeListener nativeListener) {
        // Native click without a bean; the report then uses the BAdInfo as it stands.
        callbackNativeClick(baseParam, nativeListener, null);
    }

    protected final void callbackNativeClick(@NonNull AdParam.Base baseParam, @NonNull IAdListener.NativeListener nativeListener, AdNativeBean adNativeBean) {
        // Unlike the other click callbacks, a passed bean is attached to the BAdInfo before
        // clickMedia reports it.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                nativeListener.onClick(adProviderType, adUnitId);
                ReportUtil.clickMedia(getAdUnit(), baseParam, getBAdInfo(baseParam, adNativeBean));
            }
        });
    }

    public void callbackNativeClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.NativeListener nativeListener) {
        // Defaults paramIsCallback to false, so a native close is reported through closeMedia.
        callbackNativeClose(baseParam, nativeListener, false);
    }

    public void callbackNativeClose(@NonNull AdParam.Base baseParam, @NonNull IAdListener.NativeListener nativeListener, boolean paramIsCallback) {
        // paramIsCallback true leaves out the closeMedia report; onClose is always called.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                nativeListener.onClose(adProviderType, adUnitId);
                if (!paramIsCallback) {
                    ReportUtil.closeMedia(getAdUnit(), baseParam, getBAdInfo(baseParam));
                }
            }
        });
    }

    /**
     * Not final and with no empty-list default, so a subclass may override it; adNativeList goes
     * to the listener unchecked and unchanged.
     */
    protected void callbackNativeLoad(@NonNull AdParam.Base baseParam, @NonNull IAdListener.NativeListener nativeListener, @NonNull List<AdNativeBean> adNativeList) {
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadInAllListener(baseParam, getBAdInfo(baseParam));
                nativeListener.onLoad(adProviderType, adUnitId, adNativeList);
            }
        });

    }

    //////////// NativeExpress ////////////
    protected final void callbackNativeExpressLoad(@NonNull AdParam.Base baseParam, @Nullable Object adView, @NonNull IAdListener.NativeExpressListener nativeExpressListener) {
        // Express load passes the platform's ad view as a plain Object, possibly null, straight to
        // onLoad; no ReportUtil call is made for any express event.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadInAllListener(baseParam, getBAdInfo(baseParam));
                nativeExpressListener.onLoad(adProviderType, adUnitId, adView);
            }
        });

    }

    protected final void callbackNativeExpressShow(@NonNull AdParam.Base baseParam, @Nullable Object adView, @NonNull IAdListener.NativeExpressListener nativeExpressListener) {
        // Express show tells the global listener and then onShow with the same view; no BAdInfo is
        // looked up.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onShowInAllListener(baseParam);
                nativeExpressListener.onShow(adProviderType, adUnitId, adView);
            }
        });

    }

    protected final void callbackNativeExpressClick(@NonNull AdParam.Base baseParam, @Nullable Object adView, @NonNull IAdListener.NativeExpressListener nativeExpressListener) {
        // Click is forwarded with the view to the global listener and then onClick; nothing is
        // reported to ReportUtil.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                nativeExpressListener.onClick(adProviderType, adUnitId, adView);
            }
        });

    }

    protected final void callbackNativeExpressClose(@NonNull AdParam.Base baseParam, @Nullable Object adView, @NonNull IAdListener.NativeExpressListener nativeExpressListener) {
        // Close is forwarded with the view to onClose; express ads have no paramIsCallback switch
        // and no closeMedia report.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                nativeExpressListener.onClose(adProviderType, adUnitId, adView);
            }
        });

    }

    protected final void callbackNativeExpressRenderSuccess(@NonNull AdParam.Base baseParam, @Nullable Object adView, @NonNull IAdListener.NativeExpressListener nativeExpressListener) {
        // A successful express render is forwarded with the rendered view to onRenderSuccess,
        // after the global listener call.
        if (baseParam == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> "callback param is null");
            return;
        }
        AdProviderType adProviderType = baseParam.getAdProviderType();
        String adUnitId = baseParam.getAdUnitId();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                onClickInAllListener(baseParam);
                nativeExpressListener.onRenderSuccess(adProviderType, adUnitId, adView);
            }
        });

    }
}
