/*
 * Owns the current BRewardVideo and maps its callbacks onto app state. load builds a fresh ad
 * whose listener writes AppGlobal.rewardAdLoadStatus (true on load, false on close, failure or
 * reward) and records the failure time that the helper's 30 s gate reads. show(listener) resets
 * isAward, stores the listener and shows the ad; onReward or onVideoComplete set isAward, and
 * onClose hands it to the stored listener. Loads need an activity and are throttled to one per 2
 * s.
 */
package com.jalnoren.plugin.adbase.rewardvideo

import android.app.Activity
import com.jalnoren.app.AppGlobal
import com.jalnoren.plugin.adbase.base.BaseProvider
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BRewardVideo
import com.ralbetec.jalnoren.ad.strategy.api.BRewardVideoListener
import jonathanfinerty.once.KidsOnce

/**
 * 激励视频 Provider
 */
class RewardVideoProvider : BaseProvider<BRewardVideo>(23) {

    /**
     * Set by onReward or onVideoComplete and reset only in show(listener); show(activity) leaves
     * it unchanged.
     */
    private var isAward = false
    /**
     * Never cleared after use; only a later show(listener) on a loaded ad replaces it, so a close
     * after show(activity) reaches whichever listener was stored last.
     */
    private var rewordVideoActionListener: RewordVideoActionListener? = null

    override fun subTag(): String {
        return "激励"
    }

    override fun load() {
        // The no-argument load never shows the ad on completion.
        load(false)
    }

    fun load(showAfterLoad: Boolean) {
        // The main activity is preferred; with neither it nor a current activity, load returns
        // before the throttle is marked.
        var activity = ActivityManager.getDefault().mainActivity
        if (activity == null) {
            activity = ActivityManager.getDefault().curAct
        }
        if (activity == null) {
            return
        }

        val param = AdParam.RewardVideo().apply {
            setPreLoadNext(true)
            setLandscape(true)
        }

        // Checked, then marked, so a second call within 2000 (logged as 2 s) is dropped, even with
        // a different showAfterLoad.
        if (KidsOnce.beenDone("RewardVideoProvider_Load", 2000)) {
            lw("2s内多次调用load, 跳过本次load")
            return
        } else {
            KidsOnce.markDone("RewardVideoProvider_Load")
        }
        log("load 开始加载")
        // A new ad object is built on every load and replaces bAd, so earlier listeners stay
        // attached to the previous instance.
        val mAd = BRewardVideo().apply {
            setParam(param)
            setAdPlacementId(mPlacementId)
            setListener(object : BRewardVideoListener {
                override fun onClick(info: BAdInfo?) {
                    log("onClick 广告商 = %s", info?.adUnit?.adProviderType)
                }

                override fun onClose(info: BAdInfo?) {
                    log("onClose#关闭广告 广告商 = %s", info?.adUnit?.adProviderType)
                    // Passes isAward as it stands at close, so it is true after onVideoComplete
                    // even if onReward never fired.
                    rewordVideoActionListener?.onADDismiss(isAward)
                    AppGlobal.rewardAdLoadStatus.value = false
                }

                override fun onFail(info: AdError?) {
                    log("onFail:$info")
                    //加载失败
                    AppGlobal.set(AppGlobal.Keys.RewardLoadFailTime, System.currentTimeMillis())
                    AppGlobal.rewardAdLoadStatus.value = false
                }

                override fun onLoad(info: BAdInfo?) {
                    log("onLoad 加载成功 广告商 = %s", info?.adUnit?.adProviderType)
                    if (showAfterLoad) {
                        // Uses the current activity at callback time, not the one used for
                        // loading, and skips showing if there is none.
                        val curAct = ActivityManager.getDefault().curAct
                        if (curAct != null) {
                            bAd?.show(curAct)
                        }
                    }
                    AppGlobal.rewardAdLoadStatus.value = true
                }

                override fun onReward(info: BAdInfo?) {
                    isAward = true
                    log("onReward#获取到激励结果 广告商 = %s", info?.adUnit?.adProviderType)
                    // A rewarded ad counts as used, so the cached status drops to false before the
                    // close arrives.
                    AppGlobal.rewardAdLoadStatus.value = false
                }

                override fun onShow(info: BAdInfo?) {
                    log("onShow 广告商 = %s", info?.adUnit?.adProviderType)
                    KidsRxBus.post(AdEvent(AdEvent.Action.Show, AdEvent.Type.Reward))
                }

                override fun onSkip(info: BAdInfo?) {
                    log("onSkip#跳过 广告商 = %s", info?.adUnit?.adProviderType)
                }

                override fun onVideoCached(info: BAdInfo?) {
                    log("onVideoCached 广告商 = %s", info?.adUnit?.adProviderType)
                }

                override fun onVideoComplete(info: BAdInfo?) {
                    log("onVideoComplete#视频播放完成 广告商 = %s", info?.adUnit?.adProviderType)
                    //播放完成也视为获得奖励
                    isAward = true
                }

            })
        }
        bAd = mAd
        log("startLoad 开始加载")
        bAd?.load(activity)
    }

    fun show(rewordVideoActionListener: RewordVideoActionListener) {
        isAward = false
        val curAct = ActivityManager.getDefault().curAct
        if (curAct != null) {
            // Without a current activity or a loaded ad, the listener is not stored and the call
            // returns silently.
            if (isLoaded()) {
                this.rewordVideoActionListener = rewordVideoActionListener
                //自家广告不在此处展示
                if (AdProviderType.OWN != bAd?.availableBAdInfo?.adUnit?.adProviderType) {
                    bAd?.show(curAct)
                }
            }
        }
    }

    fun show(activity: Activity) {
        // Shows whatever bAd holds without resetting isAward or replacing the listener; a null bAd
        // makes this do nothing.
        bAd?.show(activity)
    }

}
