/*
 * Keeps one banner controller per page in a shared map and routes show, hide, pause, resume and
 * removal calls to it. checkBanner holds the gating checks a caller can run before showBanner.
 * showBanner reuses a stored controller for the tag, or else creates, initializes and stores a new
 * one, unless the last request time is still inside the retry cooldown. Lookups first resolve the
 * tag to a live activity and then read the map under that activity's toString(), so an entry is
 * found only when its tag equals that string.
 */
package com.jalnoren.plugin.adbase.banner

import android.text.TextUtils
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugin.adbase.IAdLog
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.ad.core.bean.GlobalParam
import kotlin.math.abs

/**
 * Describe:广告展示
 */
object BannerHelper : IAdLog {

    override fun subTag(): String = "Banner"

    const val TAG = "【Banner】"

    /**
     * Shared by every page. Entries are added only in showBanner and removed through removeBanner,
     * so a controller stays here until it is removed.
     */
    private val map = HashMap<String, BannerLogic?>()

    /**
     * 检测展示条件
     * 屏蔽Banner条件：不显示广告条件
     *
     * @param placementId 对应广告配置位置ID
     * @return boolean true = 显示 | false = 不显示
     */
    @JvmStatic
    fun checkBanner(placementId: Int): Boolean {
        // The checks stop at the first failure, and each logs its reason before returning false.
        if (ApkUtil.isDomesticChannelInternationalApp()) {
            li("checkBanner(%s): 国内渠道非中文，不显示banner", placementId)
            return false
        }
        if (!KidsNetUtil.isConnect()) {
            li("checkBanner(%s): 无网络状态，不显示banner", placementId)
            return false
        }
        //不展示广告
        if (!isCanLoad(placementId)) {
            showLog("[Banner] >> 不展示广告 placementId=$placementId")
            return false
        }
        //满足低内存不展示banner
        if (ConfigInitHelper.isLowMemHideAdFromSp()) {
            li("checkBanner(%s): 满足低内存不展示Banner广告", placementId)
            return false
        }
        //广告开关总控制
        if (!AdBaseManager.isAdCanLoad(placementId)) {
            li("checkBanner(%s): isAdCanLoad检测失败", placementId)
            return false
        }
        log("checkBanner(%s): 通过检测，显示广告", placementId)
        return true
    }

    /**
     * Returns null when the tag resolves to no current activity, even if the map holds an entry
     * under that tag.
     */
    private fun checkBannerItem(tag: String?): BannerLogic? {
        val activity = ActivityManager.getDefault().getActivityByString(tag) ?: return null
        return map[activity.toString()]
    }

    /**
     * 页面上是否有展示Banner
     */
    fun hasBanner(tag: String?) = checkBannerItem(tag) != null

    /**
     * 移除所有banner
     */
    fun removeAllBanner() {
        try {
            // 遍历副本，removeBanner 会修改 map
            val keys = map.keys.toList()
            for (key in keys) {
                removeBanner(key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除某个页面的banner
     *
     * @return boolean 是否移除成功
     */
    fun removeBanner(tag: String?): Boolean {
        // The controller is destroyed before it is dropped from the map. When the tag resolves to
        // no activity or to no stored controller, this returns false and leaves the map untouched.
        val logic = checkBannerItem(tag) ?: return false
        logic.destroy()
        map.remove(tag)
        return true
    }

    /**
     * 展示Banner
     *
     * @param tag         页面对象
     * @param placementId 广告位ID
     */
    fun showBanner(tag: String?, placementId: Int) {
        // A null or empty tag is ignored, and the tag must still resolve to a live activity before
        // anything is created.
        if (TextUtils.isEmpty(tag)) return
        val activity = ActivityManager.getDefault().getActivityByString(tag)
        if (activity == null) {
            showLog("show: activity error")
            return
        }

        // An existing controller is reused with the current activity instead of issuing a new
        // request, and it skips the cooldown below.
        val bannerLogic = map[tag]
        if (bannerLogic != null) {
            bannerLogic.showBannerImmediately(activity)
            log("show: Banner请求逻辑已存在, showBannerImmediately")
            return
        } else {
            // The cooldown is set in seconds, so a value of 5 gives 5000 ms. If the last request
            // was 3000 ms ago, the call returns without loading. A zero cooldown or no earlier
            // request skips the check, and abs keeps a backwards clock step from giving a negative
            // gap.
            val reloadInterval = GlobalParam.bannerRetryCooldown * 1000
            // 上一次请求时间
            val mLastLoadTime = BannerRequest.lastRequestTime
            if (reloadInterval > 0 && mLastLoadTime > 0 && abs(System.currentTimeMillis() - mLastLoadTime) < reloadInterval) {
                le("show: 未达到请求重试间隔，当前配置%s毫秒", reloadInterval)
                return
            }
        }

        log("show: 当前初始化Banner placeId = %s", placementId)
        val item = BannerLogic(placementId)
        item.init(activity)
        if (tag != null) {
            map[tag] = item
        }
        item.startRequest()
    }

    /**
     * 隐藏Banner
     *
     * @param tag 页面对象
     */
    fun hideBanner(tag: String?) {
        showLog("hideBanner 隐藏Banner")
        val bannerLogic = checkBannerItem(tag) ?: return
        bannerLogic.hideBanner()
    }

    /**
     * 播放暂停
     *
     * @param tag
     */
    fun onPause(tag: String?) {
        val bannerLogic = checkBannerItem(tag) ?: return
        bannerLogic.onPause()
    }

    /**
     * 播放继续
     *
     * @param tag
     */
    fun onResume(tag: String?) {
        val bannerLogic = checkBannerItem(tag) ?: return
        bannerLogic.onResume()
    }

    fun isCanLoad(placementId: Int): Boolean {
        if (!AdBaseManager.isAdCanLoad(placementId)) return false
        return true
    }

    fun showLog(msg: String) {
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "【Banner】 $msg")
    }

}
