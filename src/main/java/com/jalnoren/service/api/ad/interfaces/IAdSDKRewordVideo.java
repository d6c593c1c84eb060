package com.jalnoren.service.api.ad.interfaces;

import android.app.Activity;

/**
 * Rewarded video ads.
 */
public interface IAdSDKRewordVideo {

    void loadRewordVideo();

    boolean isRewordVideoLoaded();

    /**
     * Loaded state without asking the ad SDK again.
     */
    boolean isRewordVideoLoadedCache();

    void showRewordVideo(boolean isPlayBgMusic, boolean isCanLoad);

    boolean isRewordVideoStateOpen();

    void stopRewardVideoSound();

    boolean isCanLoadReward();

    void rewardOnPause(Activity activity);

    void rewardOnResume(Activity activity);
}
