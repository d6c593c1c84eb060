/*
 * Gates, loads and shows the reward video through one RewardVideoProvider, and turns its outcome
 * into app-wide signals. show(checkNet, checkTraffic) runs isCanLoad, a repeat-call guard, network
 * and metered-traffic checks, then isLoaded, and every failing gate ends in closeAd(false). A
 * played video goes through showRewardVideo, whose listener copies the provider's award flag into
 * isRewordSucceed and calls closePage. closePage posts a Close AdEvent, records the unlocked
 * component id when rewarded, and plays the failure sound and toast when not.
 * AppGlobal.rewardAdLoadStatus is shared with the provider: both write it, and isLoadedCache only
 * reads it.
 */
package com.jalnoren.plugin.adbase.rewardvideo

import android.app.Activity
import com.jalnoren.app.AppGlobal
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.jalnoren.service.api.verify.VerifyPao
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsSoundUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKey
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.ad.strategy.api.BRewardVideo
import jonathanfinerty.once.KidsOnce
import jonathanfinerty.once.Once
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 激励视频帮助类
 */
object RewardVideoHelper : BaseHelper<BRewardVideo, RewardVideoProvider>() {

    /** 获取激励视频奖励结果 */
    var isRewordSucceed: Boolean = false

    override fun subTag(): String {
        return "激励视频"
    }

    override fun createProvider(): RewardVideoProvider {
        return RewardVideoProvider()
    }

    /** 时间控制广告 */

    override fun isCanLoad(): Boolean {
        // The gates run in order and the first failure returns false, so the provider check and
        // low-memory mode skip the time and start-count checks.
        if (!provider.isCanLoad()) {
            return false
        }
        //低内存不展示广告
        if (ConfigInitHelper.isLowMemHideAdFromSp()) {
            KidsLogUtil.i(KidsLogTag.KIS_AD_LOG, "【激励】是否可加载，满足低内存不展示 激励广告")
            return false
        }

        val curTime = System.currentTimeMillis().toDuration(DurationUnit.MILLISECONDS)
        // RewardLoadFailTime is written in epoch milliseconds by the provider's onFail; a failure
        // 10 s ago gives diffTime 10 s, under 30 s, so loading is refused until 30 s have passed.
        val rewordFailTime = AppGlobal.get(AppGlobal.Keys.RewardLoadFailTime).toLong().toDuration(DurationUnit.MILLISECONDS)
        //失败前置：距离上一次失败是否小于30s
        val diffTime = curTime - rewordFailTime
        if (diffTime < 30L.toDuration(DurationUnit.SECONDS)) {
            KidsLogUtil.i(KidsLogTag.KIS_AD_LOG, "【激励】是否可加载，距离上一次加载失败时间不足30s diffTime = %s", diffTime)
            return false
        }
        //通过初级用户才能加载后续的逻辑，防止被其他标准干扰到

        runCatching {
            // The return inside runCatching leaves isCanLoad itself, so the final return false is
            // reached only when this block throws.
            val rewardNewUserCount = ConfigInitHelper.getRewardMinAppStartTimesFromSp()
            // beenDone runs even when the minimum is 0, so its logs appear either way; the
            // lambda's comparison is strict, so with a minimum of 3 a count of 3 yields false and
            // a count of 4 yields true.
            val isNewUser = Once.beenDone(
                System.currentTimeMillis(),
                "common_app_start_times"
            ) { diffTimes ->
                if (diffTimes > rewardNewUserCount) {
                    KidsLogUtil.i(
                        KidsLogTag.KIS_AD_LOG,
                        "【激励】>> 已经通过新用户次数限制次数为 %d, 限制次数为 %d",
                        diffTimes,
                        rewardNewUserCount
                    )
                    return@beenDone true
                } else {
                    KidsLogUtil.i(
                        KidsLogTag.KIS_AD_LOG,
                        "【激励】>> 未到应用启动次数限制，不加载激励广告 %d/%d",
                        diffTimes,
                        rewardNewUserCount
                    )
                    return@beenDone false
                }
            }
            //可能新用户标准没有，所以默认可加载
            return if (rewardNewUserCount == 0) {
                // A minimum of 0 overrides the lambda result and allows loading.
                true
            } else {
                isNewUser
            }
        }.onFailure {
            KidsLogUtil.printStackTrace(it)
        }

        // Reached only after an exception in the block above, so a failing config read or Once
        // call blocks loading.
        return false
    }

    override fun isLoaded(): Boolean {
        // This form always asks for a background load when no ad is ready.
        return isLoaded(true)
    }

    private fun getLoadResult(): Boolean {
        // Throws if rewardAdLoadStatus holds null.
        return AppGlobal.rewardAdLoadStatus.value!!
    }

    /**
     * Returns the last status written by isLoaded or by provider callbacks, without rerunning the
     * gates or starting a load.
     */
    fun isLoadedCache(): Boolean {
        return getLoadResult()
    }


    private fun closeAd(isAward: Boolean) {
        log("closeAd isAward :$isAward")
        showResult(isAward)
    }

    fun closePage() {
        // Uses the flag set by the dismiss listener; before any showRewardVideo it is false, so
        // the failure sound and toast play.
        closeAd(isRewordSucceed)
        playNoAwardSound(isRewordSucceed)
    }

    private fun playNoAwardSound(isAward: Boolean) {
        if (!isAward) {
            PlaySoundManager.INSTANCE.apply {
                playADAwardFailedSound()
                showADAwardFailedToast()
            }
        }
    }

    private fun showResult(isAward: Boolean) {
        val rewardCompId = AppGlobal.get(AppGlobal.Keys.RewardCompId)
        // The component id and current time are stored only for a rewarded close, but the Close
        // event below is posted for every outcome, including each gate failure in show.
        if (!rewardCompId.isNullOrEmpty() && isAward) {
            //记录奖励结果组件Id
            SpCacheUtils.set(SpKey.CommonRewardUnlockItem, rewardCompId, System.currentTimeMillis())
        }
        KidsRxBus.post(AdEvent(AdEvent.Action.Close, AdEvent.Type.Reward, isAward))
    }

    fun showRewardVideo() {
        KidsRxBus.post(KidsEvent.REWARD_START)
        KidsSoundUtil.getInstance().releaseAll()
        //播放前，广告奖励设置为false
        isRewordSucceed = false
        // provider.show stores this listener only when a current activity exists and an ad is
        // loaded; otherwise nothing plays and no close event follows.
        provider.show(object : RewordVideoActionListener {
            override fun onADDismiss(isAward: Boolean) {
                isRewordSucceed = isAward
                closePage()
            }

        })
    }

    fun isLoaded(loadIfNeeded: Boolean): Boolean {
        // Every path writes rewardAdLoadStatus, so calling this refreshes the value isLoadedCache
        // reads.
        if (!isCanLoad()) {
            AppGlobal.rewardAdLoadStatus.value = false
            return false
        }
        if (!provider.isLoaded()) {
            if (loadIfNeeded && !provider.isLoading()) {
                // load(false) does not show the ad on completion; a later check after onLoad
                // returns true.
                provider.load(false)
            }
            AppGlobal.rewardAdLoadStatus.value = false
            return false
        }
        AppGlobal.rewardAdLoadStatus.value = true
        return true
    }

    fun show(activity: Activity) {
        KidsSoundUtil.getInstance().releaseAll()
        // Shows directly through the provider, skipping isCanLoad, the listener, the flag reset
        // and the REWARD_START event.
        provider.show(activity)
    }

    /**
     * 显示激励视频
     * @param checkNet 是否检测网络
     * @param checkTraffic 是否检测流量
     */
    fun show(checkNet: Boolean, checkTraffic: Boolean) {
        //判断基本条件是否满足
        if (!isCanLoad()) {
            closeAd(false)
            return
        }
        //判断相同代码是否执行
        if (KidsOnce.beenDoneOrMark(this.toString(), 800)) {
            closeAd(false)
            return
        }
        //判断是否有可以请求广告网络
        if (checkNet) {
            if (!KidsNetUtil.isConnect()) {
                KidsToastUtil.showToastShort(BBModuleManager.getContext().getString(R.string.mvp_net_error))
                PlaySoundManager.INSTANCE.playNoNetSound()
                closeAd(false)
                return
            }
        }
        //判断是使用流量
        if (checkTraffic) {
            if (KidsNetUtil.isUseTraffic()) {
                KidsToastUtil.showToastShort(BBModuleManager.getContext().getString(R.string.no_wifi))
                PlaySoundManager.INSTANCE.playNoWifiSound()
                VerifyPao.apply {
                    // On successful verification the video plays without the isLoaded check, while
                    // closeAd(false) below runs at once, so subscribers see a failed Close before
                    // any verified play.
                    show { result ->
                        if (result.isSuccess()) {
                            RewardVideoHelper.showRewardVideo()
                        }
                    }
                }
                closeAd(false)
                return
            }
        }
        // isLoaded() may start a load, so a later call can succeed where this one closes with
        // false.
        if (isLoaded()) {
            showRewardVideo()
        } else {
            closeAd(false)
        }
    }

}
