/*
 * Decides whether content is unlocked. A purchased product unlocks everything at once; otherwise a
 * per-component timestamp, written by onAdUnlock when a reward ad completes, unlocks that
 * component for a window from AppGlobal.getAdRewardUnlockMillis(rewardId). isUnlock and
 * getReviewUnlockSeconds both read that timestamp and window. inUnlockProcess instead compares the
 * product and component with the ones held in AppGlobal.
 */
package com.ralbetec.jalnoren.color.util.helper

import com.jalnoren.app.AppGlobal
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKey

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

/**
 *@Describe: 解锁辅助类
 */
object UnlockHelper {

    /**
     * 根据组件判断，当前是否解锁
     */
    @JvmStatic
    fun isUnlock(product: String, compId: String): Boolean {
        // Delegates with no reward id, so the window is looked up without one.
        return isUnlock(product, compId, null)
    }

    @JvmStatic
    fun isUnlock(product: String, compId: String, rewardId: String?): Boolean {
        // IAP 付费解锁具有优先级
        val payment = isPayment(product)
        // A purchase wins, and the ad timestamp isn't read.
        if (payment) {
            return true
        }

        // 卡片信息
        val compIdLong = SpCacheUtils.get(SpKey.CommonRewardUnlockItem, compId) as Long?
        // 激励广告解锁有效期
        val contentUnlock = compIdLong!! + AppGlobal.getAdRewardUnlockMillis(rewardId.orEmpty())
        val currentTimeMillis = System.currentTimeMillis()
        // Unlocked while now is at or before timestamp plus window. Unlocked at 10_000 with a
        // 60_000 window, it stays unlocked up to 70_000 inclusive.
        return currentTimeMillis - contentUnlock <= 0L
    }

    @JvmStatic
    fun isPayment(product: String): Boolean {
        return SpCacheUtils.get(SpKey.InAppUnlock, product) as Boolean
    }

    @JvmStatic
    fun isUseProduct(product: String): Boolean {
        return AppGlobal.get(AppGlobal.Keys.LastUseProductId) == product
    }

    /**
     * 当前是否处于一次解锁广告
     */
    @JvmStatic
    fun inUnlockProcess(product: String, compId: String): Boolean {
        // True only when both the last used product and the reward component match.
        return isUseProduct(product) && isInUnlockComp(compId)
    }

    @JvmStatic
    fun isInUnlockComp(compId: String): Boolean {
        val compIdGet = AppGlobal.get(AppGlobal.Keys.RewardCompId) as String?
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "是否当前解锁的组件 %s - %s", compIdGet, compId)
        return compIdGet == compId
    }

    @JvmStatic
    fun getReviewUnlockSeconds(compId: String): Long {
        return getReviewUnlockSeconds(compId, null)
    }

    @JvmStatic
    fun getReviewUnlockSeconds(compId: String, rewardId: String?): Long {
        val compTime = SpCacheUtils.get(SpKey.CommonRewardUnlockItem, compId) as Long?
        if (compTime == 0L) {
            // A stored zero returns no remaining time.
            return 0L
        }
        val currentTimeMillis = System.currentTimeMillis()
        // 距离上次解锁经过的时间（毫秒）
        val compIdUnlockSecs = currentTimeMillis - compTime!!
        // A timestamp later than now returns zero.
        if (compIdUnlockSecs <= 0L) {
            return 0L
        }
        // 解锁时限
        val rewardUnlockMillis = AppGlobal.getAdRewardUnlockMillis(rewardId.orEmpty())
        if (compIdUnlockSecs >= 0L && compIdUnlockSecs < rewardUnlockMillis) {
            val diffSecs = rewardUnlockMillis - compIdUnlockSecs
            // Remaining time is truncated to whole seconds. With a 60_000 window and 1_500 ms
            // elapsed, 58_500 ms gives 58.
            return TimeUnit.MILLISECONDS.toSeconds(diffSecs)
        }
        return 0L
    }

    fun onAdUnlock(compId: String) {
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "收到激励解锁，设置当前解锁的组件 %s", compId)
        // Stores now under compId; this starts the window that isUnlock and getReviewUnlockSeconds
        // measure.
        SpCacheUtils.set(SpKey.CommonRewardUnlockItem, compId, System.currentTimeMillis())
    }

}
