/*
 * Banner ad object built on the BBaseAd waterfall. loadHelper starts a banner helper for each unit
 * tried and turns its events into the base class's unit-level calls or into BBannerListener calls.
 * Once a unit loads, show places that helper's banner into a container. A banner close only
 * informs the listener; it does not release the helper or preload another.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd;

import java.util.List;

/**
 * Banner：加载后展示到给定容器（未给容器时用参数中的容器）
 */
public class BBanner extends BBaseAd<AdParam.Banner, BBannerListener> {

    @Override
    protected void loadHelper(Activity activity, BaseHelper helper, AdParam.Banner unitParam) {
        // A provider that returns a non-banner helper counts as a failed request, so the waterfall
        // moves to the next unit.
        if (!(helper instanceof BaseBannerHelper)) {
            onUnitRequestFail(helper, 50003, "not a banner helper");
            return;
        }
        ((BaseBannerHelper) helper).load(activity, unitParam, new IAdListener.BannerListener() {
            // The start of a request is not forwarded; the app only hears about load results.
            @Override
            public void onRequest(AdProviderType adProviderType, String adUnitId) {
            }

            @Override
            public void onRequestFail(AdProviderType adProviderType, String adUnitId, int code, String message) {
                onUnitRequestFail(helper, code, message);
            }

            @Override
            public void onRenderFail(AdProviderType adProviderType, String adUnitId, int code, String message) {
                onUnitRenderFail(helper, code, message);
            }

            @Override
            public void onLoad(AdProviderType adProviderType, String adUnitId, List<AdNativeBean> adNativeBeanList) {
                onUnitLoad(helper);
            }

            @Override
            public void onShow(AdProviderType adProviderType, String adUnitId, AdNativeBean adNativeBean) {
                // infoOf gives the loaded unit's info while this helper is current, and otherwise
                // builds one from the helper's own unit.
                if (getListener() != null) getListener().onShow(infoOf(helper));
            }

            @Override
            public void onClick(AdProviderType adProviderType, String adUnitId) {
                if (getListener() != null) getListener().onClick(infoOf(helper));
            }

            @Override
            public void onClose(AdProviderType adProviderType, String adUnitId) {
                if (getListener() != null) getListener().onClose(infoOf(helper));
            }
        });
    }

    @Override
    protected void notifyLoad(BAdInfo info) {
        if (getListener() != null) getListener().onLoad(info);
    }

    @Override
    protected void notifyFail(AdError error) {
        if (getListener() != null) getListener().onFail(error);
    }

    @Override
    public boolean show(Activity activity) {
        // A missing parameter object gives a null container, which is passed on to the helper
        // unchanged.
        return show(activity, getParam() == null ? null : getParam().getContainer());
    }

    public boolean show(Activity activity, ViewGroup container) {
        // Showing before a load is reported through onFail as error 50017 with the render flag
        // set.
        if (!isLoaded()) {
            notifyFail(new AdError(50017, CoreErrorCode.getErrorMessage(50017), true));
            return false;
        }
        // isLoaded turns true only after onUnitLoad, which only this banner listener triggers, so
        // the current helper is a BaseBannerHelper here.
        return ((BaseBannerHelper) getCurrentHelper()).show(activity, container, null);
    }
}
