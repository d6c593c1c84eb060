/*
 * Rewarded-video ad object built on the BBaseAd waterfall. loadHelper runs a reward-video helper
 * for each unit tried and maps its events to unit-level calls or to BRewardVideoListener, renaming
 * the video events for the app. show plays the helper that loaded. On close the listener is told
 * first; the base class then drops the loaded info and may preload.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Activity;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd;

import java.util.List;

/**
 * 激励视频
 */
public class BRewardVideo extends BBaseAd<AdParam.RewardVideo, BRewardVideoListener> {

    @Override
    protected void loadHelper(Activity activity, BaseHelper helper, AdParam.RewardVideo unitParam) {
        // A provider that returns a non-reward-video helper counts as a failed request, so the
        // waterfall moves to the next unit.
        if (!(helper instanceof BaseRewardVideoHelper)) {
            onUnitRequestFail(helper, 50003, "not a reward video helper");
            return;
        }
        ((BaseRewardVideoHelper) helper).load(activity, unitParam, new IAdListener.RewardVideoListener() {
            // The start of a request is not forwarded to the app.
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
                if (getListener() != null) getListener().onShow(infoOf(helper));
            }

            @Override
            public void onClick(AdProviderType adProviderType, String adUnitId) {
                if (getListener() != null) getListener().onClick(infoOf(helper));
            }

            // The platform's cached event reaches the app as onVideoCached.
            @Override
            public void onCached(AdProviderType adProviderType, String adUnitId) {
                if (getListener() != null) getListener().onVideoCached(infoOf(helper));
            }

            // Playback completion reaches the app as onVideoComplete.
            @Override
            public void onComplete(AdProviderType adProviderType, String adUnitId) {
                if (getListener() != null) getListener().onVideoComplete(infoOf(helper));
            }

            @Override
            public void onSkip(AdProviderType adProviderType, String adUnitId) {
                if (getListener() != null) getListener().onSkip(infoOf(helper));
            }

            // The helper's verify event is what the app receives as onReward; no other callback in
            // this class leads to onReward.
            @Override
            public void onVerify(AdProviderType adProviderType, String adUnitId) {
                if (getListener() != null) getListener().onReward(infoOf(helper));
            }

            @Override
            public void onClose(AdProviderType adProviderType, String adUnitId) {
                // Captured before onUnitClose clears the loaded info, so the app gets the same
                // unit info it received at load.
                BAdInfo info = infoOf(helper);
                if (getListener() != null) getListener().onClose(info);
                onUnitClose(helper);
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
        // Showing before a load is reported through onFail as error 50017 with the render flag
        // set.
        if (!isLoaded()) {
            notifyFail(new AdError(50017, CoreErrorCode.getErrorMessage(50017), true));
            return false;
        }
        // isLoaded turns true only after onUnitLoad from this listener, so the current helper is a
        // BaseRewardVideoHelper here.
        return ((BaseRewardVideoHelper) getCurrentHelper()).show(activity, null);
    }
}
