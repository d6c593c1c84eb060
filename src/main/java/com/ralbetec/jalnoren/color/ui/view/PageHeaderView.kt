/*
 * Header bar that shows a slogan image, sized with toAutoSize and vertically centred with a left
 * margin, and grows its own height by the notch inset that onNotchTopUpdate receives.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.bumptech.glide.Glide
import com.ralbetec.jalnoren.color.util.toAutoSize

@SuppressLint("RtlHardcoded")
class PageHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val slogan = ImageView(context).also { image ->
        LayoutParams(
            530.toAutoSize(),
            120.toAutoSize()
        ).let {
            it.leftMargin = 30.toAutoSize()
            it.gravity = Gravity.CENTER_VERTICAL

            addView(image, it)
        }

        Glide.with(image).load(R.drawable.color_img_slogan).into(image)
    }

    /**
     * Needs layoutParams to be set already, as a parent does. For example, notchTop 40 gives
     * 230.toAutoSize() + 40. Assigning the params back, not just changing them, makes the view lay
     * out again.
     */
    fun onNotchTopUpdate(notchTop: Int) {
        layoutParams.apply {
            height = 230.toAutoSize() + notchTop
        }.let { params ->
            layoutParams = params
        }
    }
}
