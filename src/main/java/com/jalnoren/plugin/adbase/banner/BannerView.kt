/*
 * A bottom-centred overlay, added straight into an activity's content frame, that holds a banner.
 * The caller fills the inner ad area through the callback of handleShowContent. It also shows or
 * hides the close control from the placement config and removes the view or its ad children when
 * done. The close button only hides the view, which stays attached.
 */
package com.jalnoren.plugin.adbase.banner

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.databinding.AdbaseViewBannerBinding
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig

/**
 * 页面底部的 Banner 容器：广告内容区与关闭按钮
 */
class BannerView(context: Context, private val config: BPlacementConfig) : FrameLayout(context) {

    /**
     * Inflated with this view as parent, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding = AdbaseViewBannerBinding.inflate(LayoutInflater.from(context), this)
    private var alreadyShowMainBanner = false

    init {
        binding.vipIv.visibility = View.GONE
        binding.closeIv.setOnClickListener { handleHideContent() }
    }

    fun addBannerToActivity(activity: Activity) {
        // If the view is already attached somewhere, it is not added a second time, which would
        // otherwise throw.
        if (parent != null) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun removeBannerFromActivity(activity: Activity) {
        (parent as? ViewGroup)?.removeView(this)
    }

    fun removeViewFromAdLayout() {
        binding.adContentRl.removeAllViews()
    }

    /**
     * 是否已在主页面展示过 banner
     */
    fun setAlreadyShowMainBanner(show: Boolean) {
        alreadyShowMainBanner = show
    }

    /**
     * 按配置显示关闭按钮
     */
    fun handleShowCloseBtn(bAdInfo: BAdInfo) {
        binding.closeIv.visibility = if (config.nativeShowClose) View.VISIBLE else View.GONE
        // A text close view, when the layout has one, follows the icon's visibility.
        findViewById<View>(R.id.closeTv)?.visibility = binding.closeIv.visibility
    }

    fun handleShowContent(block: ((ViewGroup) -> Unit)? = null) {
        visibility = View.VISIBLE
        block?.invoke(binding.adContentRl)
        alreadyShowMainBanner = true
    }

    fun handleHideContent() {
        visibility = View.GONE
    }
}
