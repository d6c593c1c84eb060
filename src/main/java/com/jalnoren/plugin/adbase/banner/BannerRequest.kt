/*
 * Wraps one BBanner per ad placement for a single page. init keeps the activity weakly. request
 * destroys any previous banner, builds a new one with the caller's listener and loads it. show
 * places the loaded banner in a container, and onPause, onResume and destroy forward the page
 * lifecycle. Once the activity is collected, request and show do nothing and the lifecycle calls
 * pass null.
 */
package com.jalnoren.plugin.adbase.banner

import android.app.Activity
import android.view.ViewGroup
import com.jalnoren.plugin.adbase.IAdLog
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BBanner
import com.ralbetec.jalnoren.ad.strategy.api.BBannerListener
import java.lang.ref.WeakReference

/**
 * 一个 Banner 广告位的请求：在页面上加载，加载成功后展示到给定容器
 */
class BannerRequest(private val placementId: Int) : IAdLog {

    /**
     * Shared by all instances, so it holds the newest request time across every placement.
     */
    companion object {
        /**
         * 最近一次发起请求的时间
         */
        @JvmStatic
        var lastRequestTime = 0L
    }

    private var activityRef: WeakReference<Activity>? = null
    private var banner: BBanner? = null

    /**
     * 最近一次展示的广告信息
     */
    var mBAdInfo: BAdInfo? = null

    override fun subTag() = "BannerRequest"

    fun init(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun request(listener: BBannerListener) {
        // Without init, or once the activity is gone, no request is made and lastRequestTime stays
        // unchanged.
        val activity = activityRef?.get() ?: return
        lastRequestTime = System.currentTimeMillis()
        // The previous banner is destroyed first, so each request object keeps at most one live
        // BBanner.
        banner?.destroy(activity)
        banner = BBanner().apply {
            param = AdParam.Banner()
            adPlacementId = placementId
            this.listener = listener
        }
        log("请求 banner %s", placementId)
        banner?.load(activity)
    }

    /**
     * @param isOwn 是否直客广告（直客素材由渲染视图自行展示）
     */
    fun show(container: ViewGroup, isOwn: Boolean) {
        val activity = activityRef?.get() ?: return
        log("展示 banner isOwn = %s", isOwn)
        banner?.show(activity, container)
    }

    fun onPause() {
        banner?.pause(activityRef?.get())
    }

    fun onResume() {
        banner?.resume(activityRef?.get())
    }

    fun destroy() {
        banner?.destroy(activityRef?.get())
        banner = null
        mBAdInfo = null
    }
}
