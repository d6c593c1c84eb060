package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.jalnoren.plugin.color.R
import android.graphics.drawable.GradientDrawable
import com.ralbetec.jalnoren.color.util.toAutoSize
import com.superdo.magina.autolayout.widget.AutoFrameLayout

/**
 * Rounded, bordered frame. The border width is read in dp and converted with toAutoSize. A roundSize
 * of 0 gives a pill shape.
 */
class AvatarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AutoFrameLayout(context, attrs) {

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarLayout)
        val borderSize = typedArray.getInt(R.styleable.AvatarLayout_borderSize, 4)
        val borderColor = typedArray.getColor(R.styleable.AvatarLayout_borderColor, 0x2658506B)
        val innerColor = typedArray.getColor(R.styleable.AvatarLayout_innerColor, Color.WHITE)
        val roundSize = typedArray.getFloat(R.styleable.AvatarLayout_roundSize, 0f)
        // With no corner size, the radius is half the height, which is only known after layout,
        // hence post.
        if (roundSize == 0f) {
            // No corner size given: round to half the height once the view is laid out
            post {
                background = GradientDrawableBuilder()
                    .color(innerColor)
                    .stroke(borderSize.toAutoSize(), borderColor)
                    .radius(height / 2f)
            }
        } else
            background = GradientDrawableBuilder()
                .color(innerColor)
                .stroke(borderSize.toAutoSize(), borderColor)
                .radius(roundSize.toAutoSize())
        // The posted lambda captures only locals, so recycling here, before it runs, is fine.
        typedArray.recycle()
    }

    /**
     * Always a white pill with a 4dp border. It is posted so that height is measured.
     */
    fun setAvatarBackground(borderColor: Int = 0x2658506B) {
        post {
            background = GradientDrawableBuilder()
                .color(Color.WHITE)
                .stroke(4.toAutoSize(), borderColor)
                .radius(height / 2f)
        }
    }

    /**
     * Posts run in order, so this clear overrides any background posted earlier.
     */
    fun cleanBackground() {
        post {
            background = null
        }
    }

}

/**
 * GradientDrawable with chainable colour, border and corner setters.
 */
private class GradientDrawableBuilder : GradientDrawable() {
    fun color(color: Int) = apply { setColor(color) }
    fun stroke(width: Int, color: Int) = apply { setStroke(width, color) }
    fun radius(radius: Float) = apply { cornerRadius = radius }
}
