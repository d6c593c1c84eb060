/*
 * App-facing rewarded-video callbacks, each carrying the platform unit's info. BRewardVideo calls
 * them from its helper's events, and onReward is driven by the helper's verify event.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.BAdInfo;

/**
 * 激励视频回调
 */
public interface BRewardVideoListener {
    void onLoad(BAdInfo info);

    void onShow(BAdInfo info);

    void onClick(BAdInfo info);

    void onVideoCached(BAdInfo info);

    void onVideoComplete(BAdInfo info);

    void onSkip(BAdInfo info);

    /**
     * 激励发放
     */
    void onReward(BAdInfo info);

    void onClose(BAdInfo info);

    /**
     * 全部平台加载失败或展示失败（isRenderError）
     */
    void onFail(AdError error);
}
