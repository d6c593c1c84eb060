/*
 * Waterfall loader shared by the banner, interstitial and reward-video objects. load takes the
 * placement's units from JalnoRenAdStrategy, and tryUnit walks them in order. A unit without a
 * provider, without a helper class, or with a failed init or request moves unitIndex on, and the
 * first unit whose helper reports onLoad becomes the loaded ad. Subclasses supply loadHelper,
 * which wires a typed helper's events back to the onUnit methods, plus notifyLoad and notifyFail.
 * loadGeneration and loading together make late init callbacks from an earlier load, or after
 * destroy, do nothing.
 */
package com.ralbetec.jalnoren.ad.strategy.base;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.api.IBaseAd;
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 策略层广告对象基类：按广告位下发的平台单元顺序逐个尝试（瀑布流），
 * 第一个加载成功的单元用于展示；关闭后按参数预加载下一条。
 *
 * @param <P> 请求参数类型
 * @param <L> 对外回调类型
 */
public abstract class BBaseAd<P extends AdParam.Base, L> implements IBaseAd {

    private P param;
    private L listener;
    private int adPlacementId;

    /**
     * True from the start of load until a unit loads, the waterfall ends in failure, or destroy
     * runs.
     */
    private volatile boolean loading;
    /**
     * Bumped by each load and by destroy; an init callback compares its captured value, so a stale
     * callback does nothing.
     */
    private int loadGeneration;
    private int unitIndex;
    private List<AdPlacement.AdUnit> units;
    private BaseHelper currentHelper;
    /**
     * Set by onUnitLoad and cleared on close or release; isLoaded needs it in addition to the
     * helper's own state.
     */
    private BAdInfo availableBAdInfo;
    /**
     * Weak, so a pending waterfall does not hold on to a finished activity; once the reference is
     * cleared, the next request failure stops the waterfall.
     */
    private WeakReference<Activity> activityRef;

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    public L getListener() {
        return listener;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public int getAdPlacementId() {
        return adPlacementId;
    }

    public void setAdPlacementId(int adPlacementId) {
        this.adPlacementId = adPlacementId;
    }

    protected String placementKey() {
        return String.valueOf(adPlacementId);
    }

    /**
     * 已加载成功、可展示的广告信息；未加载时为 null
     */
    public BAdInfo getAvailableBAdInfo() {
        return isLoaded() ? availableBAdInfo : null;
    }

    protected BaseHelper getCurrentHelper() {
        return currentHelper;
    }

    @Override
    public boolean isLoaded() {
        // All three must hold: a helper exists, onUnitLoad ran for it, and the helper still
        // reports a loaded ad, which for the direct-sold helper turns false after show.
        return currentHelper != null && availableBAdInfo != null && currentHelper.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void load(Activity activity) {
        if (activity == null || param == null) {
            notifyFail(new AdError(50018));
            return;
        }
        // A second load while one is running is ignored with no callback, so the first waterfall
        // continues.
        if (loading) {
            LogUtil.iP(placementKey(), "Strategy", () -> "正在加载，忽略本次 load");
            return;
        }
        AdPlacement placement = JalnoRenAdStrategy.getAdPlacement(adPlacementId);
        if (placement == null || placement.getUnits().isEmpty()) {
            notifyFail(new AdError(50002));
            return;
        }
        activityRef = new WeakReference<>(activity);
        // The previously loaded helper is destroyed here, so load discards any ad not yet shown.
        releaseHelper();
        units = placement.getUnits();
        unitIndex = 0;
        loading = true;
        loadGeneration++;
        tryUnit(activity);
    }

    private void tryUnit(Activity activity) {
        // Past the last unit the waterfall ends with 50008; e.g. with two units, failing both
        // moves unitIndex to 2 and lands here.
        if (unitIndex >= units.size()) {
            loading = false;
            notifyFail(new AdError(50008));
            return;
        }
        AdPlacement.AdUnit unit = units.get(unitIndex);
        BaseAdProvider provider = JalnoRenAdStrategy.getProvider(unit.getAdProviderType());
        if (provider == null) {
            LogUtil.iP(placementKey(), "Strategy", () -> "没有平台接入 " + unit.getAdProviderType());
            nextUnit(activity);
            return;
        }
        String appId = unit.getAppId() == null ? "" : unit.getAppId();
        final int generation = loadGeneration;
        if (provider.isInited(appId)) {
            loadUnit(activity, provider, unit);
            return;
        }
        provider.init(activity.getApplicationContext(), activity, appId, unit.getAppKey(), new BaseAdProvider.IInitCallback() {
            @Override
            public void onSuccess() {
                ThreadHelper.postUiThread(() -> {
                    // Posted to the UI thread; it acts only if no newer load or destroy happened
                    // and loading is still true, and the onFail branch is guarded the same way.
                    if (generation == loadGeneration && loading) loadUnit(activity, provider, unit);
                });
            }

            @Override
            public void onFail() {
                LogUtil.iP(placementKey(), "Strategy", () -> CoreErrorCode.getErrorMessage(50009) + " " + provider.getInitFailMessage());
                ThreadHelper.postUiThread(() -> {
                    if (generation == loadGeneration && loading) nextUnit(activity);
                });
            }
        });
    }

    private void nextUnit(Activity activity) {
        unitIndex++;
        tryUnit(activity);
    }

    private void loadUnit(Activity activity, BaseAdProvider provider, AdPlacement.AdUnit unit) {
        Context context = activity.getApplicationContext();
        // A null helper class means the provider does not serve this ad type, e.g. OwnProvider for
        // a banner, so the next unit is tried.
        Class<?> helperClass = provider.getHelperClass(context, param.copyForUnit(placementKey(), unit));
        if (helperClass == null) {
            nextUnit(activity);
            return;
        }
        try {
            BaseHelper helper = (BaseHelper) helperClass.getConstructor(Context.class).newInstance(context);
            helper.setPlacementId(placementKey());
            helper.setAdUnit(unit);
            // The old helper is released only after the new one is built, and is replaced before
            // loading starts so that the new helper's callbacks pass the currentHelper check.
            releaseHelper();
            currentHelper = helper;
            loadHelper(activity, helper, param.copyForUnit(placementKey(), unit));
        } catch (Exception e) {
            LogUtil.e(() -> "create helper " + helperClass, e);
            nextUnit(activity);
        }
    }

    /**
     * 用该单元的 Helper 发起加载，结果回到 onUnitLoad / onUnitRequestFail
     */
    protected abstract void loadHelper(Activity activity, BaseHelper helper, P unitParam);

    protected final void onUnitLoad(BaseHelper helper) {
        // Events from a replaced helper are dropped; loading is not checked, so a load from the
        // current helper is accepted.
        if (helper != currentHelper) return;
        loading = false;
        availableBAdInfo = new BAdInfo(helper.getAdUnit());
        notifyLoad(availableBAdInfo);
    }

    protected final void onUnitRequestFail(BaseHelper helper, int code, String message) {
        // Ignored once the waterfall is over, e.g. a late failure after a load.
        if (helper != currentHelper || !loading) return;
        LogUtil.iP(placementKey(), "Strategy", () -> "单元请求失败 " + code + " " + message + "，尝试下一个");
        Activity activity = activityRef == null ? null : activityRef.get();
        // With the activity gone, the waterfall stops and reports this unit's own code and
        // message.
        if (activity == null) {
            loading = false;
            notifyFail(new AdError(code, message, false));
            return;
        }
        nextUnit(activity);
    }

    protected final void onUnitRenderFail(BaseHelper helper, int code, String message) {
        if (helper != currentHelper) return;
        // Render failures do not advance the waterfall; they reach the app with the render flag
        // set.
        notifyFail(new AdError(code, message, true));
    }

    /**
     * 关闭后按参数预加载下一条
     */
    protected final void onUnitClose(BaseHelper helper) {
        if (helper != currentHelper) return;
        availableBAdInfo = null;
        Activity activity = activityRef == null ? null : activityRef.get();
        // Preloading needs getPreLoadNext and a live, undestroyed activity; otherwise nothing is
        // loaded until the next explicit load.
        if (param != null && param.getPreLoadNext() && activity != null && !activity.isDestroyed()) {
            load(activity);
        }
    }

    protected BAdInfo infoOf(BaseHelper helper) {
        // Falls back to fresh info from the helper's unit when no ad is loaded or the helper is no
        // longer current.
        return availableBAdInfo != null && helper == currentHelper ? availableBAdInfo : new BAdInfo(helper.getAdUnit());
    }

    protected abstract void notifyLoad(BAdInfo info);

    protected abstract void notifyFail(AdError error);

    public abstract boolean show(Activity activity);

    public void close(Activity activity) {
    }

    private void releaseHelper() {
        if (currentHelper != null) {
            currentHelper.destroy();
            currentHelper = null;
        }
        availableBAdInfo = null;
    }

    @Override
    public void destroy(Activity activity) {
        loading = false;
        loadGeneration++;
        releaseHelper();
    }

    @Override
    public void resume(Activity activity) {
        if (currentHelper != null) currentHelper.resume();
    }

    @Override
    public void pause(Activity activity) {
        if (currentHelper != null) currentHelper.pause();
    }
}
