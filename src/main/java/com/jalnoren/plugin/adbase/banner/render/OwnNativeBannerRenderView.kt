/*
 * Renders a direct-sold banner ad into an inflated layout, either as one big image or as an in-app
 * H5 page inside a WebView. showNative calls the base class and then renderContent. renderContent
 * hides every content view, then takes the H5 path or the image path, and reports failures through
 * AdDataHelper.onNativeAdRenderFail. After that, showNative sizes the ad mark and shows it only
 * when isShowMark is 1. destroyNative hands the WebView in flH5Container back to WebViewProvider
 * and empties the container.
 */
package com.jalnoren.plugin.adbase.banner.render

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalnoren.plugin.adbase.AdDataHelper
import com.jalnoren.plugin.adbase.IAdLog
import com.jalnoren.plugin.adbase.databinding.AdbaseViewOwnBannerBinding
import com.jalnoren.plugin.adbase.h5.WebViewProvider
import com.jalnoren.plugin.adbase.utils.isBannerInAppH5
import com.jalnoren.plugin.adbase.utils.isOwn
import com.jalnoren.plugin.adbase.utils.toAutoSize
import com.jalnoren.service.api.webview.IBaseWebView
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement.AdUnit.AdOwnData
import com.ralbetec.jalnoren.core.image.ImageLoaderManager
import com.ralbetec.jalnoren.core.image.listener.BitmapLoaderListener
import com.superdo.magina.autolayout.util.LayoutUtil
import org.json.JSONObject

private fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)

/**
 * <pre>
 *     desc   : 直客 Banner 广告的渲染类，用于渲染直客广告。
 * </pre>
 */
internal class OwnNativeBannerRenderView(private val context: Context) : BaseNativeView(), IAdLog {

    // Inflated on first access with no parent. getLayout, the click list and both render paths all
    // work on this one view tree.
    private val binding by lazy { AdbaseViewOwnBannerBinding.inflate(LayoutInflater.from(context)) }

    override fun getLayout(): ViewGroup = binding.root

    // Only the big image is registered as a click target. H5 link clicks go through the
    // WebViewClient set in renderInAppH5.
    override fun getClickViewList(): List<View> = mutableListOf<View>(binding.bigImageIv)
    override fun getVideoLayout(): ViewGroup = binding.llVideo

    override fun showNative(
        nativeData: AdParam.Native?, bean: AdNativeBean?, container: ViewGroup?,
        listener: IBaseNativeViewListener?
    ) {
        super.showNative(nativeData, bean, container, listener)
        renderContent(bean, listener)

        val data = bean?.content?.`object`
        // Runs after renderContent, so its auto-sized mark values (108 by 39, with margins of 15)
        // replace the 70 by 30 size that renderAdTag set on the image path.
        if (data is AdOwnData) {
            // 设置广告标识
            if (binding.adTipIv.layoutParams is ViewGroup.MarginLayoutParams) {
                binding.adTipIv.layoutParams = (binding.adTipIv.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = 108.toAutoSize()
                    height = 39.toAutoSize()
                    rightMargin = 15.toAutoSize()
                    bottomMargin = 15.toAutoSize()
                }
            }
            // Any isShowMark value other than 1 hides the mark.
            setVisible(binding.adTipIv, data.isShowMark == 1)
        }
    }


    /**
     * 渲染广告标签
     */
    private fun renderAdTag() {
        // Sizes the mark with LayoutUtil.float2Int rather than toAutoSize. showNative later
        // overwrites width, height and rightMargin, but it does not touch leftMargin, so the
        // leftMargin set here stays.
        binding.adTipIv.layoutParams = (binding.adTipIv.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = LayoutUtil.float2Int(70F)
            height = LayoutUtil.float2Int(30F)
            leftMargin = LayoutUtil.float2Int(15F)
            rightMargin = LayoutUtil.float2Int(15F)
        }
    }

    /**
     * 渲染广告内容
     */
    private fun renderContent(bean: AdNativeBean?, nativeViewCallback: IBaseNativeViewListener?) {
        log("渲染广告内容")
        // Starting with everything hidden means a null bean, a null content or a non-own provider
        // leaves the banner empty.
        setVisible(binding.bigImageIv, false)
        setVisible(binding.iconIv, false)
        setVisible(binding.llVideo, false)

        if (bean == null || bean.content == null) {
            return
        }

        val data = bean.content?.`object`

        // In-app H5 returns early, so it skips the image load, the image failure callbacks and
        // renderAdTag.
        if (bean.content?.isBannerInAppH5() == true && data is AdOwnData) {
            log("renderContent#inAppH5")
            // 来自内嵌H5
            renderInAppH5(data, nativeViewCallback)

            // 内嵌H5无需处理
            return
        }

        // Uses only the first image. A null or empty list becomes an empty string, which is
        // reported as a render failure below.
        val imageUrl = bean.content?.imgList?.firstOrNull() ?: ""
        // Non-own provider types return silently, with no failure callback and no renderAdTag.
        if (!bean.adProviderType.isOwn()) {
            log("renderContent#非直客类型")
            // 非直客类型不处理
            return
        }

        // 直客只显示大图
        if (imageUrl.isNotEmpty()) {
            // 图片广告
            log("渲染直客大图 url = %s", imageUrl)
            setVisible(binding.bigImageIv, true)
            ImageLoaderManager.getInstance().loadBitmap(
                binding.bigImageIv.context,
                imageUrl,
                object : BitmapLoaderListener {
                    override fun onError() {
                        // On failure the image is hidden again and one failure is reported. A
                        // success with a null bitmap leaves the view blank and reports nothing.
                        setVisible(binding.bigImageIv, false)
                        AdDataHelper.onNativeAdRenderFail(nativeViewCallback, "图片加载失败")
                    }

                    override fun onSuccess(bitmap: Bitmap?) {
                        bitmap?.let { binding.bigImageIv.setImageBitmap(bitmap) }
                    }
                })
        } else {
            AdDataHelper.onNativeAdRenderFail(nativeViewCallback, "图片地址为空")
        }
        // Also runs after an empty URL has been reported. The image load is asynchronous, so this
        // can run before the bitmap arrives.
        renderAdTag()
    }

    /**
     * 渲染内嵌H5广告
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun renderInAppH5(data: AdOwnData, nativeViewCallback: IBaseNativeViewListener?) {
        try {
            // adConfig is parsed as JSON. A missing "link" gives an empty string and a reported
            // render failure; malformed JSON is caught below.
            val link = JSONObject(data.adConfig).optString("link")
            if (link.isNullOrEmpty()) {
                AdDataHelper.onNativeAdRenderFail(nativeViewCallback, "内嵌H5地址为空")
                return
            }

            // If the provider returns something that is not a WebView, the cast throws. The catch
            // below logs the error and reports it as a render failure.
            val webView = WebViewProvider.getWebView(context).getWebView() as WebView
            // Media on the page does not start playing until the user interacts with it.
            webView.settings.mediaPlaybackRequiresUserGesture = true

            setVisible(binding.flH5Container, true)
            binding.flH5Container.addView(
                webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView, request: WebResourceRequest
                ): Boolean {
                    // Every navigation is sent to openInCustomTab. It uses the current activity
                    // when there is one and this view's context otherwise. Its return value
                    // decides whether the WebView skips loading the page itself.
                    val activity = ActivityManager.getDefault().curAct ?: context
                    return WebViewProvider.openInCustomTab(webView, activity, request.url.toString())
                }
            }
            webView.loadUrl(link)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            AdDataHelper.onNativeAdRenderFail(nativeViewCallback, "内嵌H5渲染失败")
        }
    }

    override fun destroyNative() {
        super.destroyNative()
        // Only the first child is handed back to the provider. Each H5 render adds one WebView to
        // this container.
        val child = binding.flH5Container.getChildAt(0)
        // Only a child that is an IBaseWebView is released. Any child is still removed from the
        // container below.
        if (child is IBaseWebView) {
            WebViewProvider.releaseWebView(child)
        }
        binding.flH5Container.removeAllViews()
    }

    override fun subTag(): String = "BannerRender"
}
