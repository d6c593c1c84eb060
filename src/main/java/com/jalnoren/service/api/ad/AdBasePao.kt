/*
 * Gives static access to an IAdBase implementation obtained through PaoDelegate, grouped into
 * banner, interstitial and reward-video calls that all go through the one shared delegated
 * property. Every call uses a safe call on that property, so when it yields null, actions do
 * nothing and Boolean queries return false, letting callers run without the ad module present.
 * Most members carry @JvmStatic so Java code can call them as static methods on AdBasePao or its
 * nested objects.
 */
package com.jalnoren.service.api.ad

import android.app.Activity
import com.jalnoren.service.api.ad.interfaces.IADSendDataCallback
import com.jalnoren.service.api.ad.interfaces.IAdBase
import com.jalnoren.service.api.ad.interfaces.IAdSDKBanner
import com.jalnoren.service.api.ad.interfaces.IAdSDKInterstitial
import com.jalnoren.service.api.ad.interfaces.IAdSDKRewordVideo
import com.jalnoren.service.api.base.PaoDelegate

/**
 * 广告核心能力对外接口类
 */
object AdBasePao {

    /**
     * Read through PaoDelegate with a route string; each access of this property goes through the
     * delegate's getter, and its result may be null.
     */
    private val iAdBase: IAdBase? by PaoDelegate("/Plugin_Ad_Base/AdBaseManager")

    @JvmStatic
    fun hasInit(): Boolean {
        return iAdBase?.hasInit() ?: false
    }

    /**
     * 初始化广告SDK
     * @param from 来源
     */
    @JvmStatic
    fun initAdSdk(from: String) {
        iAdBase?.initAdSdk(from)
    }

    /**
     * 请求广告配置
     */
    @JvmStatic
    fun requestAdConfig() {
        iAdBase?.requestAdConfig()
    }

    /**
     * 退出时上报数据，未加载广告模块时直接回调完成
     */
    @JvmStatic
    fun sendDataWhenExit(callback: IADSendDataCallback?) {
        // This is the only call with a fallback for a null module: the callback is still finished,
        // so an exit flow that waits on it does not stall. The second safe call covers the
        // delegate being read again.
        if (iAdBase == null) {
            callback?.onFinish()
        } else {
            iAdBase?.sendDataWhenExit(callback)
        }
    }

    object Banner {
        fun isCanLoadBanner(adPos: Int): Boolean {
            return iAdBase?.isCanLoadBanner(adPos) ?: false
        }
        @JvmStatic
        fun checkBanner(): Boolean {
            return iAdBase?.checkBanner() ?: false
        }

        /**
         * 移除所有Banner广告
         */
        @JvmStatic
        fun removeAllBanner() {
            iAdBase?.removeAllBanner()
        }

        /**
         * 展示Banner广告
         * @param from 来源
         */
        @JvmStatic
        fun showBanner(from: String?) {
            iAdBase?.showBanner(from)
        }

        /**
         * 移除Banner广告
         */
        @JvmStatic
        fun removeBanner(from: String?) {
            iAdBase?.removeBanner(from)
        }

        /**
         * 隐藏Banner广告
         */
        @JvmStatic
        fun hideBanner(from: String?) {
            iAdBase?.hideBanner(from)
        }

        /**
         * 是否显示Banner广告
         */
        @JvmStatic
        fun hasBanner(from: String?): Boolean {
            return iAdBase?.hasBanner(from) ?: false
        }
    }

    object Interstitial {
        /**
         * 加载插屏广告
         */
        @JvmStatic
        fun loadInterstitial() {
            iAdBase?.loadInterstitial()
        }

        /**
         * 展示插屏广告
         */
        @JvmStatic
        fun showInterstitial() {
            iAdBase?.showInterstitial()
        }

        /**
         * 插屏广告缓存是否OK
         */
        @JvmStatic
        fun isInterstitialLoaded(): Boolean {
            return iAdBase?.isInterstitialLoaded() ?: false
        }

        /**
         * 插屏广告是否可以展示
         */
        @JvmStatic
        fun isInterstitialCanShow(): Boolean {
            return iAdBase?.isInterstitialCanShow() ?: false
        }
    }

    object RewardVideo {
        /**
         * 激励视频广告是否加载完成
         */
        @JvmStatic
        fun isRewordVideoLoaded(): Boolean {
            return iAdBase?.isRewordVideoLoaded() ?: false
        }

        /**
         * 判断激励视频缓存广告是否可展示
         */
        @JvmStatic
        fun isRewordVideoLoadedCache(): Boolean {
            return iAdBase?.isRewordVideoLoadedCache() ?: false
        }

        /**
         * 展示激励视频广告
         * @param isShowWaitCache 是否展示等待缓存提示框，true：展示false：不展示
         * @param isNeedAdLoadingView 是否需要调用进度条
         */
        @JvmStatic
        @JvmOverloads
        fun showRewordVideo(isShowWaitCache: Boolean = false, isNeedAdLoadingView: Boolean = false) {
            // Through @JvmOverloads, Java callers get overloads taking zero, one or both flags;
            // omitted flags default to false, as in Kotlin.
            iAdBase?.showRewordVideo(isShowWaitCache, isNeedAdLoadingView)
        }

        /**
         * 激励视频广告状态是否打开
         * @return true已打开，false已关闭
         */
        @JvmStatic
        fun isRewordVideoStateOpen(): Boolean {
            // Returns false both when the ad reports closed and when no module is loaded, so false
            // alone does not tell these apart.
            return iAdBase?.isRewordVideoStateOpen() ?: false
        }

        /**
         * 是否可以加载激励视频广告
         */
        @JvmStatic
        fun isCanLoadReward(): Boolean {
            return iAdBase?.isCanLoadReward() ?: false
        }

        /**
         * 激励视频暂停处理
         */
        @JvmStatic
        fun rewardOnPause(activity: Activity) {
            // The Activity is passed straight through; with no module loaded the pause is skipped
            // silently.
            iAdBase?.rewardOnPause(activity)
        }

        /**
         * 激励视频恢复处理
         */
        @JvmStatic
        fun rewardOnResume(activity: Activity) {
            iAdBase?.rewardOnResume(activity)
        }
    }
}
