/*
 * Acts as the entry point for interstitial ads: loading is allowed only when the base checks pass
 * and the low-memory setting permits ads, and show, close and lifecycle calls go to the
 * InterstitialProvider made by createProvider. Both show() and directShow() need a loaded ad that
 * passes provider.isCanShow(), and both then post their work to the UI thread. Only directShow
 * records the show time that the provider later reads for its interval check, and it then picks a
 * separate activity or an in-place show based on the loaded ad.
 */
package com.jalnoren.plugin.adbase.interstitial

import android.app.Activity
import android.content.Intent
import com.jalnoren.app.AppGlobal
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.adbase.IAdLog
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.jalnoren.plugin.adbase.interstitial.activity.AdBridgeActivity
import com.jalnoren.plugin.adbase.interstitial.activity.AdLoadingInterstitialActivity
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.ad.strategy.api.BInterstitial

/**
 * 功能：插屏广告 管理类
 */
object InterstitialHelp : BaseHelper<BInterstitial, InterstitialProvider>(), IAdLog {

    override fun subTag() = "插屏"

    override fun isNeedReload() = true

    override fun isCanLoad(): Boolean {
        if (!super.isCanLoad()) {
            return false
        }
        if (!globalConfigAdShow()) {
            return false
        }
        return true
    }

    override fun createProvider() = InterstitialProvider()

    fun isCanShow(): Boolean {
        return provider.isCanShow()
    }

    /**
     * 判断当前是否全局配置展示广告
     *
     * @return true：全局配置展示广告
     */
    fun globalConfigAdShow(): Boolean {
        // A stored low-memory flag turns ads off, and both loading (isCanLoad) and showing
        // (provider.isCanShow) consult this check.
        if (ConfigInitHelper.isLowMemHideAdFromSp()) {
            KidsLogUtil.i(
                KidsLogTag.KIS_AD_LOG,
                "[插屏] >> 满足低内存不展示插屏广告"
            )
            return false
        }
        return true
    }

    override fun onResume(activity: Activity?) {
        super.onResume(activity)
        // The render view exists only after the provider's first load, hence the safe call.
        provider.renderView?.onResume(activity)
    }

    override fun onPause(activity: Activity?) {
        super.onPause(activity)
        provider.renderView?.onPause(activity)
    }

    /**
     * 展示插屏
     */
    fun show() {
        if (!isLoaded()) {
            lw("调用插屏展示，失败，未加载")
            return
        }
        if (!provider.isCanShow()) {
            lw("调用插屏展示，失败，配置校验失败")
            return
        }

        // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
        // needed, and this path does not record InterstitialShowTime itself.
        UIUtil.postTaskSafely {
            val loadingInterstitialActivity =
                Intent(BBModuleManager.getContext(), AdLoadingInterstitialActivity::class.java)
            loadingInterstitialActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            UIUtil.startActivity(loadingInterstitialActivity)
        }
    }


    /**
     * 展示插屏
     */
    fun show(activity: Activity, listener: InterstitialPageListener?) {
        // Skips the loaded and isCanShow checks, and the provider keeps the listener only weakly.
        provider.show(activity, listener)
    }

    /**
     * 直接展示插屏。
     */
    fun directShow() {
        if (!isLoaded()) {
            lw("重定向显示插屏，失败，未加载")
            return
        }
        if (!provider.isCanShow()) {
            lw("重定向显示插屏，失败，配置校验失败")
            return
        }

        UIUtil.postTaskSafely {
            // Stamping the time here starts the provider's show-interval window before the ad
            // actually appears, so a second call within the interval fails isCanShow.
            AppGlobal.set(AppGlobal.Keys.InterstitialShowTime, System.currentTimeMillis())
            if (provider.isShowActivity()) {
                provider.log("展示方式:展示一个Activity页面嵌入广告")
                val intent =
                    Intent(BBModuleManager.getContext(), NativeInterstitialActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                UIUtil.startActivity(intent)
            } else {
                provider.log("展示方式:直接展示插屏广告")
                // In the foreground the ad is shown on the current activity with no listener, and
                // otherwise a bridge activity is started from that activity.
                if (KidsAppUtil.isProcessOnForeground()) {
                    show(ActivityManager.getDefault().curAct, null)
                } else {
                    AdBridgeActivity.toActivity(ActivityManager.getDefault().curAct)
                }
            }
        }
    }

    fun close(activity: Activity?) {
        provider?.close(activity)
    }


}
