/*
 * Base for one ad placement: it keeps the fixed placement id and the current ad, which subclasses
 * set through setBAd. Loaded and loading state and lifecycle calls go through that ad, answering
 * false or doing nothing while none is set, while load permission is asked of AdBaseManager.
 * Logging goes through LogExtKt with this object as source and the shared ad main tag.
 */
package com.jalnoren.plugin.adbase.base;

import android.app.Activity;

import com.jalnoren.plugin.adbase.AdBaseManager;
import com.jalnoren.plugin.adbase.IAdLog;
import com.jalnoren.plugin.adbase.AdLogTagHelper;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.LogExtKt;
import com.ralbetec.jalnoren.ad.strategy.api.IBaseAd;

import org.jetbrains.annotations.Nullable;

/**
 * @desc : 广告provider 基类
 */
public abstract class BaseProvider<T extends IBaseAd> implements IAdLog {

    private final int mPlacementId;
    private @Nullable
    T ad;

    public BaseProvider(int placementId) {
        mPlacementId = placementId;
    }


    protected final @Nullable
    T getBAd() {
        return ad;
    }

    protected final void setBAd(@Nullable T bAd) {
        ad = bAd;
    }


    public abstract void load();

    public final int getMPlacementId() {
        return mPlacementId;
    }

    /**
     * Asks the manager with this placement id, regardless of whether an ad object exists.
     */
    public boolean isCanLoad() {
        return AdBaseManager.INSTANCE.isAdCanLoad(mPlacementId);
    }

    /**
     * Defaults to true; subclasses may override it to add show conditions.
     */
    public boolean isCanShow() {
        return true;
    }

    public boolean isLoaded() {
        // Only a true result is logged, so repeated polling of an unloaded ad writes no debug
        // lines.
        boolean loaded = false;
        if (ad != null) {
            loaded = ad.isLoaded();
        }
        showIsLoadLog(loaded);
        return loaded;
    }

    public final boolean isLoading() {
        boolean loading = false;
        if (ad != null) {
            loading = ad.isLoading();
        }
        return loading;
    }

    private void showIsLoadLog(boolean isLoaded) {
        if (isLoaded) {
            log("isLoaded ? 已成功加载");
        }
    }

    /**
     * Forwards to the ad but keeps the reference, so getBAd still returns it after destroy.
     */
    public void onDestroy(@Nullable Activity activity) {
        if (ad != null) {
            ad.destroy(activity);
        }
    }

    public void onResume(@Nullable Activity activity) {
        if (ad != null) {
            ad.resume(activity);
        }
    }

    public void onPause(@Nullable Activity activity) {
        if (ad != null) {
            ad.pause(activity);
        }
    }

    @Override
    public void lw(String msg, Object... args) {
        LogExtKt.warn(this, msg, args);
    }

    @Override
    public void li(String msg, Object... args) {
        LogExtKt.info(this, msg, args);
    }

    @Override
    public void le(String msg, Object... args) {
        LogExtKt.error(this, msg, args);
    }

    @Override
    public void log(String msg, Object... args) {
        LogExtKt.debug(this, msg, args);
    }

    @Override
    public void printStackTrace(Throwable e) {
        LogExtKt.printStackTrace(this, e);
    }

    @Override
    public boolean appendBracket() {
        // Brackets are appended only when LogExtKt reports logging enabled for this source.
        return LogExtKt.isEnabled(this);
    }

    @Override
    public String subTag() {
        return LogExtKt.getDefaultSubTag(this);
    }

    @Override
    public String getFormat(String message) {
        return LogExtKt.withSubTag(this, message);
    }

    @Override
    public KidsLogTag mainTag() {
        return AdLogTagHelper.getLogTag(this);
    }
}
