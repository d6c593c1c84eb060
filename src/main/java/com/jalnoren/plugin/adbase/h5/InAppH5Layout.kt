/*
 * Builds the in-app web page UI: a title bar, an error area and a container into which a plugin
 * web view is added on first use. load reads the url stored by setOpenParam, or the default
 * parameter's url if none was set. Both close controls call the same listener.
 */
package com.jalnoren.plugin.adbase.h5

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalnoren.plugin.adbase.databinding.AdbaseActivityInAppH5Binding
import com.jalnoren.service.api.webview.IBaseWebView

/**
 * 应用内 H5 页面内容：标题栏、WebView、关闭按钮；InAppH5Activity 与直客 H5 插屏共用
 */
class InAppH5Layout(context: Context) : FrameLayout(context) {

    val binding: AdbaseActivityInAppH5Binding = AdbaseActivityInAppH5Binding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Created and attached on first access, so load, goBack or a release from the activity each
     * create it if it does not exist yet.
     */
    val baseWebView: IBaseWebView by lazy {
        WebViewProvider.getWebView(context).also {
            binding.layWebview.addView(it.webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private var openParam = InAppH5Param()

    fun setOnCloseListener(listener: () -> Unit) {
        binding.ivPageClose.setOnClickListener { listener() }
        binding.toolbarBack.setOnClickListener { listener() }
    }

    fun setOpenParam(param: InAppH5Param) {
        openParam = param
        binding.toolbarTitle.text = param.title
        binding.browserToolbarLayout.visibility = if (param.isShowTitle) View.VISIBLE else View.GONE
    }

    fun load() {
        binding.layError.visibility = View.GONE
        baseWebView.loadUrl(openParam.openUrl)
    }

    fun goBack(): Boolean {
        if (baseWebView.webViewCanGoBack()) {
            baseWebView.webViewGoBack()
            return true
        }
        return false
    }
}
