/*
 * Starts the ad SDK at most once, after consent, low-memory and remote-switch checks, and keeps
 * the map of per-index placement configs that the query methods read. init builds an AdConfig
 * whose callbacks send parent verification to VerifyPao and in-app links to InAppH5Activity. It
 * then hands that config to JalnoRenAdStrategy and calls requestAdConfig. requestAdConfig fills
 * adMap from the local cache and from the network, and only a network success sets
 * hasRequestSuccess. While the switch is on, a Wi-Fi event repeats the request only if no network
 * request has succeeded and adMap is null or empty.
 */
package com.jalnoren.plugin.adbase

import android.app.Application
import android.content.Context
import android.content.Intent
import com.jalnoren.app.AppGlobal
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.helper.BBHelper
import com.jalnoren.plugin.adbase.core.AppActivateManager
import com.jalnoren.plugin.adbase.h5.InAppH5Activity
import com.jalnoren.plugin.adbase.h5.InAppH5Param
import com.jalnoren.plugin.adbase.utils.AdBaseUtil
import com.jalnoren.plugin.adbase.wrapper.IApiClickCallBackAdapter
import com.jalnoren.service.api.develop.DevelopAirTestPao
import com.jalnoren.service.api.verify.UmpPao
import com.jalnoren.service.api.verify.VerifyPao
import com.jalnoren.utils.AppUtil
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.MetaDataManager
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.android.base.util.SpUtil
import com.ralbetec.jalnoren.ad.core.AdConfig
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.ExtraConfig
import com.ralbetec.jalnoren.ad.core.OwnCallbackInfo
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement
import com.ralbetec.jalnoren.ad.strategy.api.BAdConfigsListener
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy
import com.ralbetec.jalnoren.network.util.ProjectHelper

object AdBaseManager {
    /**
     * Null until a config callback arrives, and set back to null when the local cache callback fails. Values may
     * be null for a known index.
     */
    internal var adMap: MutableMap<Int, BPlacementConfig?>? = null //广告子标对应的配置
    /**
     * Preference key read by both the oaid callback and DeviceCallBack.getOaid, each defaulting to
     * an empty string.
     */
    private const val DEVICE_ID_OAID = "oaid"
    /**
     * Only the network success callback in requestAdConfig sets this, and nothing resets it. Once
     * it is true, Wi-Fi events stop triggering new config requests.
     */
    private var hasRequestSuccess = false

    /**
     * 是否已经初始化广告SDK
     */
    @JvmStatic
    @Volatile
    var hasInit = false
        /**
         * It is set before JalnoRenAdStrategy.init runs and is never reset, so every later init
         * call returns at the first check.
         */
        private set

    init {
        // Runs when the object is first accessed. The event payload is cast to Boolean and treated
        // as the Wi-Fi state.
        KidsRxBus.register<Any>(this, KidsEvent.NET_WIFI) { onNetWifiChanged(it as Boolean) }
    }

    /**
     * 网络状态变化
     */
    private fun onNetWifiChanged(isWifi: Boolean) {
        val adConfigEnable: Boolean = AppGlobal.get(AppGlobal.Keys.AdConfigEnable)
        if (!adConfigEnable) {
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "获取到广告开关关闭，网络变化，不重新请求广告配置数据")
            return
        }
        // All three conditions must hold. For example, if a cache hit left adMap non-empty, no
        // request is made even though the network request never succeeded.
        if (isWifi && !hasRequestSuccess && adMap.isNullOrEmpty()) {
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "Wifi网络连接上，补充请求广告配置数据")
            requestAdConfig()
        }

    }

    /**
     * 获取广告子标配置数据
     */
    fun getBPlacementConfig(adsChildIndex: Int): BPlacementConfig? {
        // Returns null in three cases: no config has arrived, the index has no entry, or its entry
        // is null.
        return adMap?.get(adsChildIndex)
    }

    /**
     * 初始化广告SDK
     * @param from 调用初始化的来源
     */
    fun init(from: String) {
        // The checks run in order, and each early return happens before hasInit is set. A later
        // call can therefore still initialise once consent or the switch allows it.
        if (hasInit) {
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "已经初始化，不重复初始化:$from")
            return
        }
        if (!UmpPao.canRequestAd()) {
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "UMP不允许初始化:$from")
            return
        }

        if (ConfigInitHelper.getInstance().developConfigBean.isConfigLowMemPhone) {
            KidsLogUtil.releaseLogI("KIS_AD_LOG no initAd " + BBHelper.getProcessName())
            return
        }
        val adConfigEnable: Boolean = AppGlobal.get(AppGlobal.Keys.AdConfigEnable)
        if (!adConfigEnable) {
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "广告初始化: 获取到广告开关关闭，跳过初始化")
            return
        }
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "初始化:$from")
        hasInit = true

        val adConfig = AdConfig().apply {

            // 获取 oaid 的回调方法
            setOaidCallBack {

                //获取缓存的 oaid
                SpUtil.getInstance().get(DEVICE_ID_OAID, "")
            }

            // 广告点击发生的 api 调用回调
            setApiClickCallBack(object : IApiClickCallBackAdapter {
                override fun showParentCheck(
                    type: Int,
                    status: Int,
                    iDialogCallBack: AdConfig.IDialogCallBack?,
                ) {
                    // The type and status arguments are not used. A successful verification
                    // confirms with false, and any other result cancels.
                    KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "showParentCheck")
                    // 家长验证
                    VerifyPao.show {
                        if (it.isSuccess()) {
                            iDialogCallBack?.onConfirm(false)
                        } else {
                            iDialogCallBack?.onCancel()
                        }
                    }
                }

                override fun toWebView(popupEntity: OwnCallbackInfo?) {
                    // A null info does nothing. A missing title or url is passed on as an empty
                    // string.
                    popupEntity?.let { info ->
                        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG,
                            "toWebView %s url = %s, isShowTitle = %s",
                            info.title,
                            info.url,
                            info.isShowTitle)
                        BBModuleManager.getContext().apply {
                            val param = InAppH5Param(
                                info.title ?: "",
                                info.url ?: "",
                                info.isLandscape,
                                info.isShowTitle
                            )
                            val intent = Intent(this, InAppH5Activity::class.java).apply {
                                // startActivity is called on the module context, which is cast to
                                // Application below, not an Activity, and that requires
                                // FLAG_ACTIVITY_NEW_TASK.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                putExtra("InAppH5Param_Key", param)
                            }
                            BBModuleManager.getContext().startActivity(intent)
                        }
                    }
                }
            })

            /**
             * 设备回调信息
             */
            setDeviceCallBack(object : AdConfig.DeviceCallBack() {

                //不使用oaid、手机状态和mac地址
                override fun canUseOaid(): Boolean {
                    // All three device capabilities are refused. The SDK still receives the cached
                    // oaid through getOaid.
                    return false
                }

                override fun canUsePhoneState(): Boolean {
                    return false
                }

                override fun canUseMacAddress(): Boolean {
                    return false
                }

                //返回缓存的oaid
                override fun getOaid(): String {
                    return SpUtil.getInstance().get(DEVICE_ID_OAID, "")
                }
            })

            val isDebug = AppUtil.getDefault().isDebug()
            setDebug(isDebug)
            setLogcat(KidsAppUtil.isAppTestMode())
            // The demo-id switch is read only in debug builds, from the "test" preferences, and
            // defaults to false.
            if (isDebug) {
                setUseDemoIdForApp(
                    BBModuleManager.getContext().getSharedPreferences("test", Context.MODE_PRIVATE)
                        .getBoolean("test_ad_enable_demoid", false)
                )
            }
            setAdmobDeviceIdList(java.util.ArrayList<String>().apply {
                add("62EA82D08796D1E7E81921E83DF47DDE")
            })

            setChannel(ProjectHelper.getChCode())

            // 关闭个性化广告
            setDisablePersonalData(true)

            setProductId(MetaDataManager.getDefault().getInt("and_aiolos_google_productid"))
        }

        // 初始化广告
        JalnoRenAdStrategy.init(BBModuleManager.getContext() as Application, adConfig)

        // 修改插屏边距
        ExtraConfig.Interstitial.disableInterstitialMargin = true

        // 广告配置数据
        requestAdConfig()
    }

    /**
     * 判断是否有可以用的广告
     */
    fun isAdCanLoad(adsChildIndex: Int): Boolean {
        // The checks run in order: a config must exist, the activation delay must have passed, and
        // no automated test may be running. The first failure returns false.
        val bPlacementConfig = getBPlacementConfig(adsChildIndex)
        val adTag = AdBaseUtil.getADPositionLogTag(adsChildIndex)
        bPlacementConfig.also {
            if (bPlacementConfig == null) {
                // 无配置数据
                KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "${adTag}，后台无广告配置")
                return false
            }

            // 判断 限制时间
            if (bPlacementConfig.showAdAfteractivatedMinite > 0.0f) {
                val duration = AppActivateManager.appActiveTime
                // The delay is in minutes and the duration is compared in milliseconds. For
                // example, 1.5 minutes gives 60 × 1.5 × 1000 = 90000, so an active time of 60000
                // blocks the ad. The log divides the duration by 60 and then by 1000 to show
                // minutes.
                if (duration < 60 * bPlacementConfig.showAdAfteractivatedMinite * 1000) {
                    KidsLogUtil.d(KidsLogTag.KIS_AD_LOG,
                        "${adTag}，当前处于展示限制时间内 ${duration / 60 / 1000}/${bPlacementConfig.showAdAfteractivatedMinite}")
                    return false
                }
            }

            //自动化判断
            if (DevelopAirTestPao.isAirTest()) {
                KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "自动化测试...")
                return false
            }
        }

        return true
    }

    /**
     * 判断这个广告子标，当天是否还可以展示
     */
    fun isAdCanShowTimesByDay(adsChildIndex: Int): Boolean {
        // This reads the strategy's config by the index as a string, not from adMap. Any non-zero
        // count, negative values included, allows showing. A missing config returns false.
        JalnoRenAdStrategy.getBPlacementConfig(adsChildIndex.toString())?.let {
            return it.canShowTimesByDay != 0
        }
        return false
    }

    /**
     * 广告配置数据
     */
    fun requestAdConfig() {
        // 通过本地数据获取广告配置
        JalnoRenAdStrategy.getLastAds(BBModuleManager.getContext(), object : BAdConfigsListener {
            override fun success(
                placementMap: MutableMap<Int, BPlacementConfig?>?,
                adPlacementMap: MutableMap<Int, AdPlacement?>?,
            ) {
                // 保存广告子标配置
                KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "【配置获取】获取本地广告配置成功")
                // placementMap may itself be null, and it then clears adMap.
                adMap = placementMap
            }

            override fun onFail(adError: AdError?) {
                KidsLogUtil.e(KidsLogTag.KIS_AD_LOG, "【配置获取】获取本地广告配置失败")
                // A cache failure clears any map that was already loaded.
                adMap = null
            }
        })

        // 通过接口请求 广告配置
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "【配置获取】开始请求广告配置 %s", Thread.currentThread().name)
        JalnoRenAdStrategy.getAds(BBModuleManager.getContext(), object : BAdConfigsListener {
            override fun success(
                placementMap: MutableMap<Int, BPlacementConfig?>?,
                adPlacementMap: MutableMap<Int, AdPlacement?>?,
            ) {
                // 保存广告子标配置
                KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "【配置获取】请求广告配置成功 %s", Thread.currentThread().name)
                adMap = placementMap
                // This is the only place that stops the Wi-Fi retry in onNetWifiChanged.
                hasRequestSuccess = true
            }

            override fun onFail(adError: AdError) {
                KidsLogUtil.e(KidsLogTag.KIS_AD_LOG, "【配置获取】请求广告配置失败：%s", adError.printStackTrace())
                // Keeps any map loaded from the local cache until the next success.
            }
        })
    }

}
