/*
 * Header strip that uses Glide to show the slogan image as a 530×120 child with a left margin of
 * 30, all sizes passed through DimenUtils.scaleSize, centred vertically.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.bumptech.glide.Glide

/**
 * 各页面顶部通用 Header View（Slogan）
 */
@SuppressLint("RtlHardcoded")
class PageHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val iconView: ImageView = ImageView(context)

    init {
        val layoutParams = LayoutParams(DimenUtils.scaleSize(530), DimenUtils.scaleSize(120)).apply {
            leftMargin = DimenUtils.scaleSize(30)
            gravity = Gravity.CENTER_VERTICAL

        }
        addView(iconView, layoutParams)
        Glide.with(iconView).load(R.drawable.color_img_slogan).into(iconView)
    }

    /**
     * Sets this view's height to scaleSize(230) plus extraHeight. It reads the params the parent
     * assigned, so call it only after the view has been added to a layout.
     */
    fun setExtraHeight(extraHeight: Int) {
        val lp = layoutParams
        lp.height = DimenUtils.scaleSize(230) + extraHeight
        layoutParams = lp
    }
}
