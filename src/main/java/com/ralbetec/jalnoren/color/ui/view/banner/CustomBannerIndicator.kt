/*
 * Draws the banner's page indicator as a row of rounded bars in which the selected page's bar is
 * wider than the others. All page state lives in the IndicatorConfig that getIndicatorConfig hands
 * out. onPageChanged stores the page count and the current position and then requests a layout.
 * onMeasure sizes the view from that count, and onDraw paints the bars from left to right. With
 * one page or none, the view keeps its default measurement and draws nothing.
 */
package com.ralbetec.jalnoren.color.ui.view.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.jalnoren.utils.kt.px
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.Indicator

/**
 * @Description 自定义Banner指示器
 */
class CustomBannerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Indicator {

    private val config = IndicatorConfig()
    private val rectF = RectF()
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        color = 0
    }
    private var offset = 0f

    /**
     * 获取指示器颜色
     */
    private val Int.color: Int
        get() {
            // The bar whose index equals the current position gets the selected color, and every
            // other bar gets the normal color.
            return if (config.currentPosition == this) {
                config.selectedColor
            } else {
                config.normalColor
            }
        }

    /**
     * 获取指示器宽度
     */
    private val Int.width: Float
        get() {
            // Unselected bars are as wide as they are tall, so each is 16 by 16 with a corner
            // radius of 8, which makes it a circle. The selected bar is a 40 by 16 pill.
            return if (config.currentPosition == this) {
                indicatorWidth
            } else {
                indicatorHeight
            }
        }

    /**
     * 获取指示器高度
     */
    private val indicatorHeight get() = 16f.px

    /**
     * 获取指示器宽度
     */
    private val indicatorWidth get() = 40f.px

    /**
     * 获取指示器圆角
     */
    private val indicatorRadius get() = 8f.px

    /**
     * 获取指示器间距
     */
    private val indicatorSpace get() = 16f.px

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A single page gets no indicator at all.
        if (config.indicatorSize > 1) {
            var start = 0f
            for (index in 0 until config.indicatorSize) {
                paint.color = index.color
                val width = index.width
                rectF.set(start, 0f, start + width, indicatorHeight)
                // Start moves forward by the bar width plus one gap. With 3 pages and index 1
                // selected, the bars span 0–16, 32–72 and 88–104, which matches the width
                // onMeasure computes.
                start += width + indicatorSpace
                canvas.drawRoundRect(rectF, indicatorRadius, indicatorRadius, paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With one page or fewer, the size from super.onMeasure is kept.
        if (config.indicatorSize <= 1) {
            return
        }
        // There are count minus one gaps, and the same number of unselected bars.
        val size = config.indicatorSize - 1
        val spaceWidth = indicatorSpace * size
        // Example with 3 pages: 2 gaps × 16 + 2 × 16 + 40 = 104 in px() units. The extra 10
        // is then added to each dimension.
        val width = spaceWidth + indicatorHeight * size + indicatorWidth
        setMeasuredDimension(width.toInt() + 10, indicatorHeight.toInt() + 10)
    }

    override fun onPageChanged(count: Int, currentPosition: Int) {
        config.indicatorSize = count
        config.currentPosition = currentPosition
        // A relayout is needed because the measured width depends on the page count.
        requestLayout()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        config.currentPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun getIndicatorConfig(): IndicatorConfig {
        return config
    }

    override fun getIndicatorView(): View {
        // Layout params are only replaced when the indicator is attached to the banner, and the
        // view itself is returned either way.
        if (config.isAttachToBanner) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            // The margin lifts the indicator above the banner's bottom edge while it stays
            // horizontally centered.
            params.bottomMargin = 14.px
            layoutParams = params
        }
        return this
    }

}
