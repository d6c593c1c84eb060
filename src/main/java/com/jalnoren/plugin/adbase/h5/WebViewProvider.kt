/*
 * Supplies and disposes of the ad pages' web views. It also hands links to another app through an
 * ACTION_VIEW intent.
 */
package com.jalnoren.plugin.adbase.h5

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.jalnoren.service.api.webview.IBaseWebView
import com.jalnoren.service.api.webview.IWebView
import com.jalnoren.service.api.webview.WebViewManager
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil

/**
 * 广告内 H5 使用的 WebView：由 WebView 插件创建，点击链接交给外部浏览器打开
 */
object WebViewProvider {

    fun getWebView(context: Context): IBaseWebView {
        return WebViewManager.get().createBaseWebView(context, IWebView.WebType.Normal)
    }

    /**
     * 在浏览器中打开链接
     *
     * @return true 表示已处理，WebView 不再加载该链接
     */
    fun openInCustomTab(webView: WebView, context: Context, url: String): Boolean {
        // An empty url is left to the WebView, which the false result signals.
        if (url.isEmpty()) return false
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is android.app.Activity) {
                // Starting an activity from a context that is not an activity needs a new task,
                // otherwise Android throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            KidsLogUtil.e(KidsLogTag.KIS_AD_LOG, "打开链接失败 %s", url)
            false
        }
    }

    fun releaseWebView(webView: IBaseWebView?) {
        if (webView == null || webView.isDestroyed) return
        val view = webView.webView
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        webView.destroy()
    }
}
