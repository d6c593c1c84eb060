/*
 * Builds the countdown skip badge for interstitial ads. getSkipViewLayout creates a rounded,
 * semi-transparent white-text TextView and keeps it in timeView. getLayoutParams pins that badge
 * to the top-end corner of a RelativeLayout, FrameLayout, LinearLayout or ConstraintLayout parent.
 * handleCountdown then writes the remaining seconds into the kept view, so it only has an effect
 * after getSkipViewLayout has run.
 */
package com.jalnoren.plugin.adbase.interstitial.render

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalnoren.plugin.adbase.R
import com.ralbetec.jalnoren.ad.core.IBaseSkipView
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.superdo.magina.autolayout.util.LayoutUtil

/**
 * 本地接管的插屏广告跳过View
 * @param isOwn 是否是本地的，本地的话，不走默认的间距
 */
class BBInterstitialSkipView @JvmOverloads constructor(private val isOwn: Boolean = false) : IBaseSkipView {
    /**
     * Assigned only in getSkipViewLayout, and each call replaces it with the newest view, so
     * countdown text goes to the last badge created.
     */
    private var timeView: TextView? = null

    /** 跳过View在父容器中的布局参数 */
    override fun getLayoutParams(parent: ViewGroup?): ViewGroup.LayoutParams? {
        var layoutParams: ViewGroup.MarginLayoutParams? = null

        // Any other parent type matches no branch, so null is returned and the margin block below
        // is skipped.
        when (parent) {
            is RelativeLayout -> {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                }
            }

            is FrameLayout -> {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.TOP or Gravity.END
                }
            }

            is LinearLayout -> {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.TOP or Gravity.END
                }
            }

            is ConstraintLayout -> {
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
        }

        // With isOwn false, fixed margins push the badge 60 units down and 142 units in from the
        // right edge, after LayoutUtil conversion. With isOwn true, the layout's default zero
        // margins stay.
        if (!isOwn) {
            layoutParams?.apply {
                leftMargin = 0
                topMargin = LayoutUtil.getUnitSize(60f).toInt()
                rightMargin = LayoutUtil.getUnitSize(142f).toInt()
                bottomMargin = 0
            }
        }
        return layoutParams
    }

    override fun getSkipViewLayout(context: Context?): View {
        val textView = TextView(context)
        // The 162×72 unit size is converted to pixels, so the badge has a fixed size whatever its
        // text length.
        textView.width = LayoutUtil.unit2Px(162f)
        textView.height = LayoutUtil.unit2Px(72f)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        LayoutUtil.adapterTextSize(textView, 36)
        ShapeBuilder.create().solid(R.color.black50).radius(36f).build(textView)
        timeView = textView
        return textView
    }

    override fun handleCountdown(time: Int) {
        if (timeView == null) return
        // For example, time 5 displays "5s". No upper or lower bound is checked.
        timeView?.text = "${time}s"
    }
}
