/*
 * Loads and shows one BInterstitial for this placement, with isCanShow deciding whether the
 * config's first-use delay and show interval allow a show. load() builds the ad parameters around
 * a reused InterstitialRenderView, and when an own-type ad loads, handleOnAdLoad swaps in own
 * render views on that same param. show() stores the caller's listener weakly, and the SDK
 * listener forwards close, fail and click events to it, while InterstitialHelp drives the render
 * view's resume and pause.
 */
package com.jalnoren.plugin.adbase.interstitial

import android.app.Activity
import com.jalnoren.app.AppGlobal
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugin.adbase.base.BaseProvider
import com.jalnoren.plugin.adbase.core.AppActivateManager
import com.jalnoren.plugin.adbase.interstitial.render.BBInterstitialSkipView
import com.jalnoren.plugin.adbase.interstitial.render.InterstitialOwnInAppH5RenderView
import com.jalnoren.plugin.adbase.interstitial.render.InterstitialOwnRenderView
import com.jalnoren.plugin.adbase.interstitial.render.InterstitialRenderView
import com.jalnoren.plugin.adbase.utils.isOwn
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.thread.KidsThreadUtil
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BInterstitial
import com.ralbetec.jalnoren.ad.strategy.api.BInterstitialListener
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 功能：插屏广告 提供类
 */
class InterstitialProvider : BaseProvider<BInterstitial>(21) {

    /**
     * Created by the first load and reused by later loads; InterstitialHelp forwards lifecycle
     * calls to it.
     */
    var renderView: InterstitialRenderView? = null

    /**
     * Held weakly so the provider does not keep the caller's listener alive, and once it is
     * collected, events are dropped.
     */
    private var interstitialPageListenerRef: WeakReference<InterstitialPageListener?>? = null
    private val interstitialPageListener: InterstitialPageListener?
        get() {
            return interstitialPageListenerRef?.get()
        }

    override fun isCanShow(): Boolean {
        if (!InterstitialHelp.globalConfigAdShow()) {
            return false
        }
        val placementConfig = AdBaseManager.getBPlacementConfig(mPlacementId)
        if (placementConfig == null) {
            return false
        }
        // First-use delay in ms measured from app launch: with a delay of 30000 and a launch 10000
        // ms ago, 10000 < 30000, so no show, while a value of 0 or less skips the check.
        val firstTime = placementConfig.interstitialFirstTime
        if (firstTime > 0) {
            var diffTime =
                System.currentTimeMillis() - AppActivateManager.appLaunchTime
            KidsLogUtil.i(
                KidsLogTag.KIS_AD_LOG,
                "【插屏】首次活跃间隔 = %s, 使用时长 = %s",
                firstTime,
                diffTime
            )
            // A clock moved backwards gives a negative span, so the launch time is reset and the
            // span counts as 0, which restarts the delay.
            if (diffTime < 0) {
                // 时间差为负时重置启动时间
                AppActivateManager.appLaunchTime = System.currentTimeMillis()
                diffTime = 0
            }

            if (diffTime < firstTime) {
                log("不展示，当前处于首次展示限制时间内")
                return false
            }
        }

        var interval = placementConfig.showIntervalLimit
        if (interval == 0) {
            // 默认 60 秒
            interval = 60000
        }

        KidsLogUtil.d(
            KidsLogTag.KIS_AD_LOG,
            "[插屏] >> 插屏广告展示间隔 >> interval = %d",
            interval
        )
        // Last show time written by InterstitialHelp.directShow, 0 if never shown. Example: an
        // interval of 0 becomes 60000, and a last show 20000 ms ago gives 20000 < 60000, so the
        // result is false.
        val currentAdShowTime =
            (AppGlobal.get(AppGlobal.Keys.InterstitialShowTime, 0L) as Number).toLong()
        KidsLogUtil.i(
            KidsLogTag.KIS_AD_LOG,
            "[插屏] >> 插屏广告展示间隔 >> currentAdShowTime = %d",
            currentAdShowTime
        )
        val currentInterval = System.currentTimeMillis() - currentAdShowTime
        KidsLogUtil.i(
            KidsLogTag.KIS_AD_LOG,
            "[插屏] >> 插屏广告展示间隔 >> currentInterval = %d",
            currentInterval
        )
        if (System.currentTimeMillis() - currentAdShowTime < interval.toLong()) {
            KidsLogUtil.d(
                KidsLogTag.KIS_AD_LOG,
                "[插屏] >> 插屏广告展示间隔 >> 未到广告展示间隔时间, 不展示广告"
            )
            return false
        }

        return true
    }

    override fun load() {
        // Prefers the main activity, then the current one, and with neither nothing loads.
        val activity = ActivityManager.getDefault().mainActivity
            ?: ActivityManager.getDefault().curAct
            ?: return

        if (renderView == null) {
            renderView = InterstitialRenderView()
        }

        // Size comes from the phone config, and the skip and render views set here are defaults
        // that handleOnAdLoad may replace for own ads.
        val param = AdParam.Interstitial()
        param.width = KidsUIUtil.getPhoneConf().width
        param.height = KidsUIUtil.getPhoneConf().height
        param.baseSkipView = BBInterstitialSkipView()
        param.defaultBaseNativeView = renderView
        param.preLoadNextApiPriority = true
        param.preLoadNext = true
        param.selfLoadImage = true
        param.nativeElementLimit = InterstitialNativeElementLimit()

        bAd = BInterstitial().apply {
            this.param = param
            this.adPlacementId = mPlacementId

            this.listener = object : BInterstitialListener {
                override fun onClose(info: BAdInfo?) {
                    log("onClose")
                    interstitialPageListener?.onFinish()
                }

                override fun onFail(e: AdError?) {
                    log("onFail:" + e?.toString() + ";isRenderError=" + e?.isRenderError)
                    interstitialPageListener?.onFail()
                }

                override fun onShow(info: BAdInfo?) {
                    log("onShow")
                }


                override fun onClick(info: BAdInfo?) {
                    log("onClick")
                    // The view checked is whichever one handleOnAdLoad left in param: the render
                    // view is told before the listener, while the own view's click reaches the
                    // listener after one second and returns early.
                    if (param.defaultBaseNativeView is InterstitialRenderView) {
                        (param.defaultBaseNativeView as InterstitialRenderView).onClick()
                    } else if (param.defaultBaseNativeView is InterstitialOwnRenderView) {
                        // 自渲染视图延迟1秒回调点击
                        KidsThreadUtil.executeMainDelay({
                            interstitialPageListener?.onClick()
                        }, 1000)
                        return
                    }

                    interstitialPageListener?.onClick()
                }

                override fun onLoad(info: BAdInfo?) {
                    log("onLoad 加载成功")
                    if (info != null) {
                        // handleOnAdLoad rewrites the same param object the ad was built with.
                        handleOnAdLoad(param, info)
                    }
                }
            }


        }
        log("startLoad 开始加载")
        bAd?.load(activity)
    }

    fun show(activity: Activity, listener: InterstitialPageListener?) {
        // Replaces any earlier listener, and a null listener makes the callbacks no-ops.
        interstitialPageListenerRef = WeakReference(listener)
        bAd?.show(activity)
    }

    fun close(activity: Activity?) {
        bAd?.close(activity)
    }


    override fun subTag(): String {
        return "插屏"
    }

    fun handleOnAdLoad(param: AdParam.Interstitial, bAdInfo: BAdInfo) {
        val adProviderType = bAdInfo.adUnit.adProviderType
        val unitId = bAdInfo.adUnit.unitId
        log("adProviderType = %s, unitId = %s", adProviderType, unitId)
        // Only own-type ads change views, and others keep the defaults set in load.
        if (!adProviderType.isOwn()) {
            return
        }

        // Only the first own data entry's selfConfigValue is read, and JSONObject throws if it is
        // not valid JSON.
        val data = bAdInfo.adUnit.adOwnDataList.firstOrNull()
        val config = data?.selfConfigValue
        if (config != null) {
            val configJson = JSONObject(config)
            // picType 为 4 时使用应用内H5渲染
            if (configJson.optInt("picType") == 4) {
                param.baseSkipView = BBInterstitialSkipView(true)
                param.defaultBaseNativeView = InterstitialOwnInAppH5RenderView()
                return
            }
        }

        // Any other own ad, including one without config, uses the own render view, and both own
        // cases use a skip view built with true.
        param.baseSkipView = BBInterstitialSkipView(true)
        param.defaultBaseNativeView = InterstitialOwnRenderView()
    }

    fun isShowActivity(): Boolean {
        // Any type other than 0 returns true, as does null when no ad info is available, and
        // InterstitialHelp.directShow then opens a separate activity.
        val hybridType = bAd?.availableBAdInfo?.adUnit?.hybridType
        return hybridType != 0
    }


}
