/*
 * Runs one banner placement for one page. init builds the SDK request and the view from the
 * placement config, and startRequest issues a request whose listener shows, closes or counts
 * failures. After a successful load the banner is shown once the configured delay has passed. For
 * the two listed placements with a positive interval, a RefreshTask repeats the request, and its
 * presence alone switches auto-refresh behaviour on. showEnable records whether the page wants the
 * banner visible: it gates the delayed show and is handed to the timer.
 */
package com.jalnoren.plugin.adbase.banner

import android.app.Activity
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugin.adbase.IAdLog
import com.jalnoren.plugin.adbase.utils.isOwn
import com.jalnoren.utils.UIUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BBannerListener
import java.lang.ref.WeakReference

/**
 * Describe: banner展示逻辑
 */
class BannerLogic(private val placementId: Int) : IAdLog {

    override fun subTag(): String = "Banner-${placementId}"

    private var bannerRequest: BannerRequest? = null

    // 请求失败次数
    private var mCurrentFailTimes: Int = 0

    /**
     * Held weakly, so this controller, which lives in a shared map, does not keep a finished
     * activity alive.
     */
    private var weakActivity: WeakReference<Activity>? = null
    private var bannerView: BannerView? = null
    /**
     * Provider of the last successful load. It decides whether the old view is removed before a
     * refresh request.
     */
    private var lastAdProviderType: AdProviderType? = null
    private var isFirstLoad = false
    /**
     * Milliseconds between a successful load and attaching the banner. init replaces it with the
     * placement config value.
     */
    private var bannerShowDelayTime = DEFAULT_SHOW_DELAY_TIME

    private var refreshTask: RefreshTask? = null

    companion object {
        private const val FAIL_AUTO_RETRY = false

        // 默认延迟时间
        private const val DEFAULT_SHOW_DELAY_TIME = 1500

        // 最大失败次数
        private const val MAX_FAIL_TIMES = 3
    }

    private var showEnable = true

    private fun getAutoRefresh(): Boolean {
        return refreshTask != null
    }

    /**
     * In auto-refresh mode a failure only restarts the timer, so the next tick retries. Otherwise
     * the failure count grows, for example 1, 2, 3, with an extra log line when it reaches
     * MAX_FAIL_TIMES.
     */
    private fun handleFail() {
        if (getAutoRefresh()) {
            log("请求失败了，处于自动刷新下")
            // 自动刷新模式下，不会触发自动重试拉取
            refreshTask?.resetAndStart(showEnable)
        } else {
            li("第${++mCurrentFailTimes} 次失败")
            if (mCurrentFailTimes == MAX_FAIL_TIMES) {
                li("%s/%s removeAllBanner", mCurrentFailTimes, MAX_FAIL_TIMES)
            }
        }
    }

    private fun initLoopTask(refreshInterval: Long) {
        log("初始化自定义刷新逻辑，刷新间隔为 = ${refreshInterval / 1000} 秒")
        refreshTask = RefreshTask(refreshInterval) {
            log("自动刷新任务开始执行，开始请求广告")
            loopStartRequest()
        }
    }

    private fun isAdmob(): Boolean {
        return lastAdProviderType == AdProviderType.ADMOB
    }

    /**
     * After destroy, or when init found no config, there is no request, so timer ticks do nothing.
     */
    private fun loopStartRequest() {
        if (bannerRequest == null) {
            return
        }
        // 非自动刷新 或 非admob时，在请求广告时需处理移除
        if (!getAutoRefresh() || !isAdmob()) {
            // Outside auto-refresh, or when the last load was not AdMob, the old view is removed
            // on the UI thread before the new request. An auto-refreshing AdMob banner keeps its
            // old view until the delayed show removes it.
            li("非自动刷新或非admob时，请求新广告时，处理移除 isAdmob = %s", isAdmob())
            UIUtil.postTaskSafely {
                bannerView?.apply {
                    removeViewFromAdLayout()
                    setAlreadyShowMainBanner(false)
                }
            }
        }
        requestBannerA()
    }

    private fun requestBannerA() {
        log("开始调用sdk请求广告...")
        bannerRequest?.request(object : BBannerListener {
            override fun onClick(bAdInfo: BAdInfo?) {
            }

            // Each impression restarts the refresh countdown, so the interval runs from the last
            // display.
            override fun onShow(bAdInfo: BAdInfo?) {
                bannerRequest?.mBAdInfo = bAdInfo
                refreshTask?.resetAndStart(showEnable)
            }

            override fun onClose(bAdInfo: BAdInfo?) {
                log("bannerARequest close")
                try {
                    // Uses the activity's toString() as the key, which matches how BannerHelper
                    // looks up controllers. The removal destroys this controller.
                    BannerHelper.removeBanner(weakActivity?.get()?.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                stopLoopTask()
            }

            override fun onLoad(bAdInfo: BAdInfo?) {
                isFirstLoad = false
                if (bAdInfo?.adUnit == null) return
                lastAdProviderType = bAdInfo.adUnit.adProviderType

                li("最后加载成功的广告商为：%s", lastAdProviderType?.name)

                showBanner(bAdInfo)

            }

            override fun onFail(adError: AdError?) {
                le("loadFail: %s",adError?.toString())
                handleFail()
            }
        })
    }

    private fun showBanner(bAdInfo: BAdInfo) {
        if (bannerView == null || bannerRequest == null || weakActivity?.get() == null) return
        val activity = weakActivity?.get() ?: return

        log("show... bannerShowDelayTime = %s", bannerShowDelayTime)
        // The delayed task holds the activity strongly. If destroy runs during the delay, the
        // null-safe view calls inside it do nothing.
        UIUtil.postTaskDelay({

            //自动刷新下如果当前有主广告则先移除
            if (getAutoRefresh()) {
                log("showBanner 自动刷新模式下，广告加载成功，进行移除上一个广告 (首次加载时不会移除上一个广告)")
                bannerView?.removeViewFromAdLayout()
                bannerView?.setAlreadyShowMainBanner(false)
            }

            // Attaches the view and sets up the close button. The request then renders into the
            // container the view supplies, and it receives the isOwn result for the provider.
            bannerView?.addBannerToActivity(activity)
            bannerView?.handleShowCloseBtn(bAdInfo)
            bannerView?.handleShowContent {
                bannerRequest?.show(it, bAdInfo.adUnit?.adProviderType.isOwn())
            }

            li("Banner addBannerToActivity")

            // A hide that arrives during the delay wins: the banner is attached and then hidden at
            // once.
            if (!showEnable) {
                hideBanner()
                le("Banner showEnable false hideBanner 直接退出")
            }

        }, bannerShowDelayTime.toLong())
    }

    private fun startLoopTask() {
        refreshTask?.startLoopTask(showEnable)
    }

    private fun stopLoopTask() {
        refreshTask?.stopLoopTask()
    }

    fun init(activity: Activity?) {
        if (activity == null) return
        this.weakActivity = WeakReference(activity)
        // Without a placement config the request stays null, so startRequest and the refresh timer
        // do nothing.
        val bPlacementConfig = AdBaseManager.getBPlacementConfig(placementId) ?: return
        bannerRequest = BannerRequest(placementId).also {
            it.init(activity)
        }
        bannerView = BannerView(BBModuleManager.getContext(), bPlacementConfig)

        bannerShowDelayTime = bPlacementConfig.bannerShowDelayTime

        log("banner 参数 延迟展示时间：%s 毫秒, 自定义刷新间隔为 = %s", bannerShowDelayTime, bPlacementConfig.refreshInterval)

        // 只有特定广告位才会进行自定义刷新
        if (placementId == 17 || placementId == 41) {
            // The interval is in milliseconds, so 30000 is logged as 30 seconds. Zero or a
            // negative value leaves refreshTask null and auto-refresh off.
            bPlacementConfig.refreshInterval.let {
                if (it > 0) {
                    initLoopTask(it.toLong())
                }
            }
        }
    }

    fun startRequest() {
        if (bannerRequest == null) return
        isFirstLoad = true
        showEnable = true
        loopStartRequest()
    }

    fun showBannerImmediately(activity: Activity) {
        // Rebinds the existing request to the new activity and re-attaches the view if it was
        // detached, rather than loading a new ad.
        bannerRequest?.init(activity)
        showEnable = true
        //如果banner在下架情况下，有可能View没有被添加到Activity,这里重新添加一下
        if (bannerView?.parent == null) {
            log("可能是预加载的广告没有attach到窗口，处理attach")
            bannerView?.addBannerToActivity(activity)
        }
        bannerView?.handleShowContent()
        startLoopTask()
    }

    /**
     * 隐藏
     */
    fun hideBanner() {
        bannerView?.handleHideContent()
        // Clearing showEnable makes a pending delayed show hide itself, and the refresh timer is
        // stopped.
        showEnable = false
        stopLoopTask()
    }

    fun onPause() {
        bannerRequest?.onPause()
        refreshTask?.onPause()
    }

    fun onResume() {
        bannerRequest?.onResume()
        refreshTask?.onResume(showEnable)
    }

    fun destroy() {
        lw("destroy")
        // Releases the SDK request and detaches the view while the activity is still alive. It
        // then drops every reference, so later callbacks and timer ticks find nothing to act on.
        showEnable = false
        bannerRequest?.destroy()
        bannerRequest = null
        weakActivity?.get()?.let { activity ->
            bannerView?.removeBannerFromActivity(activity)
        }
        weakActivity = null
        bannerView = null
        refreshTask?.release()
        refreshTask = null
    }

}
