/*
 * Shows an own-brand in-app H5 page as an interstitial native ad. The lazily built InAppH5Layout
 * is created on a MutableContextWrapper that first holds the module context. showNative points
 * that wrapper at the current Activity, wires closing, runs the base showNative, then reads link,
 * title and display flags from the bean's JSON adConfig to configure and load the page. Malformed
 * JSON and content that is not in-app H5 are reported through onAdRenderFail with code 50004.
 * destroyNative releases the layout's WebView after the base cleanup.
 */
package com.jalnoren.plugin.adbase.interstitial.render

import android.content.MutableContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.jalnoren.plugin.adbase.IAdLog
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.h5.InAppH5Layout
import com.jalnoren.plugin.adbase.h5.InAppH5Param
import com.jalnoren.plugin.adbase.h5.WebViewProvider
import com.jalnoren.plugin.adbase.utils.isBannerInAppH5
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.CoreErrorCode
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement

import org.json.JSONObject

/**
 * 插屏自有H5广告展示
 */
class InterstitialOwnInAppH5RenderView : BaseNativeView(), IAdLog {
    /** 展示时可替换为当前Activity的Context */
    private val contextWrapper: MutableContextWrapper = MutableContextWrapper(BBModuleManager.getContext())

    /**
     * Built through the wrapper, so later showNative calls can retarget its context without
     * recreating the layout.
     */
    private val rootContentView: InAppH5Layout by lazy { InAppH5Layout(contextWrapper) }

    override fun getLayout(): ViewGroup {
        return rootContentView
    }

    /** 关闭按钮 */
    override fun getCloseViewList(): List<View> {
        // The page-close button is the only close view.
        return mutableListOf<View>().also { list ->
            list.add(rootContentView.binding.ivPageClose)
        }
    }

    /** 广告标识 */
    override fun getLogoView(): ImageView {
        return rootContentView.binding.ivTag
    }

    /** 点击的View */
    override fun getClickViewList(): List<View> {
        val list = mutableListOf<View>()
        // The only click view is a new View made here and never added to rootContentView.
        list.add(View(BBModuleManager.getContext()))
        return list
    }

    override fun getLogoRes(): Int {
        return R.drawable.adbase_native_ad_tag
    }

    override fun showNative(
        adParam: AdParam.Native?,
        bean: AdNativeBean?,
        parent: ViewGroup?,
        listener: IBaseNativeViewListener?
    ) {
        // 改成当前的Activity
        contextWrapper.baseContext = ActivityManager.getDefault().curAct ?: BBModuleManager.getContext()
        // Registered before super.showNative runs, so the page's own close action reaches the
        // listener as onAdClose.
        rootContentView.setOnCloseListener {
            listener?.onAdClose()
        }
        super.showNative(adParam, bean, parent, listener)
        // With auto-close enabled, the grandparent's click listener is removed, but only when that
        // grandparent is a LinearLayout.
        if (adParam?.isAutoClose == true) {
            // 去掉父容器的点击
            val viewGroup = parent?.parent
            if (viewGroup is LinearLayout) {
                viewGroup.setOnClickListener(null)
            }
        }

        val contentBean = bean?.content
        // A null bean or null content ends here without any render-failure callback.
        if (contentBean == null) return

        if (contentBean.isBannerInAppH5()) {
            val originObj = contentBean.`object`
            // Content of any other object type loads nothing and reports no error.
            if (originObj is AdPlacement.AdUnit.AdOwnData) {
                try {
                    val adConfig = originObj.adConfig
                    val jsonObject = JSONObject(adConfig)
                    val link = jsonObject.optString("link")
                    val title = jsonObject.optString("title")
                    // Only the value 1 means true. Missing keys give 0 and so false, and a missing
                    // link or title becomes an empty string.
                    val isShowTitle = jsonObject.optInt("isShowTitle") == 1
                    val isLandscape = jsonObject.optInt("isLandscape") == 1
                    // 设置标题信息
                    rootContentView.setOpenParam(InAppH5Param(title, link, isLandscape, isShowTitle))
                    // 加载页面
                    rootContentView.load()
                } catch (e: Exception) {
                    // Catches JSON parse errors from adConfig and any exception thrown by
                    // setOpenParam or load.
                    KidsLogUtil.printStackTrace(e)
                    callbackRenderError(listener, e.message ?: "数据解析失败")
                }
            }
        } else {

            callbackRenderError(listener, "非inAppH5类型")
        }
    }

    private fun callbackRenderError(listener: IBaseNativeViewListener?, msg: String) {
        // Both failure paths share code 50004 and differ only in the message passed to
        // CoreErrorCode.
        listener?.onAdRenderFail(
            50004,
            CoreErrorCode.getErrorMessage(50004, msg)
        )
    }

    override fun subTag(): String {
        return "InAppH5"
    }

    override fun destroyNative() {
        // Base cleanup runs first, and then the WebView held by the layout is handed back to
        // WebViewProvider.
        super.destroyNative()
        // 释放WebView
        WebViewProvider.releaseWebView(rootContentView.baseWebView)
    }
}
