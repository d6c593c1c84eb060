/*
 * An image view for the DIY page header that falls back to a slogan drawable when none is set. On
 * each attach it sets its top margin to the notch height.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.NotchScreenUtil

/**
 * DIY 页顶部的标题栏图片：没有设置图片时显示标语图，并下移刘海高度（与 DIY 列表的顶部留白一致）
 */
class DiyPageHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // init runs after the superclass has read the XML attributes, so a drawable given in the
        // layout takes priority over the slogan.
        if (drawable == null) {
            setImageResource(R.drawable.color_img_slogan)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            val notch = NotchScreenUtil.getNotchSize(context)
            // Reassigning layoutParams requests a new layout, so that is done only when the margin
            // differs. Parents without margin params are left untouched.
            if (it.topMargin != notch) {
                it.topMargin = notch
                layoutParams = it
            }
        }
    }
}
