/*
 * Draws a framed preview of a bitmap: a white rounded card with a border, a grey outline around an
 * inset image area, and the bitmap stretched into that area. onSizeChanged works out all the
 * geometry into reused Rect, RectF and Path fields, so draw only paints. setImageBitmap stores the
 * bitmap, records its full bounds as the source rectangle and redraws. Sizes come from
 * AutoLayout's unit size.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jalnoren.utils.KidsUIUtil
import com.superdo.magina.autolayout.AutoLayout

class DrawCompletePreviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private var imageBitmap: Bitmap? = null
        /**
         * Renamed on the JVM so this private setter does not clash with the public
         * setImageBitmap(Bitmap?) below; a null value leaves bitmapSrc as it was, and draw then
         * skips the bitmap.
         */
        @JvmName("storeImageBitmap") set(value) {
            field = value
            value?.run {
                bitmapSrc.set(0, 0, width, height)
            }
        }

    fun setImageBitmap(bitmap: Bitmap?) {
        imageBitmap = bitmap
        invalidate()
    }

    /*边框色*/
    private val borderColor = Color.parseColor("#59516C")

    /*灰*/
    private val fillColor = Color.parseColor("#9E94AF")

    /*外框*/
    private val strokeWidth = (AutoLayout.getUnitSize() * 3).toInt()

    /*圆角*/
    private val cornerRadius = 20 * AutoLayout.getUnitSize()
    //画笔
    private val strokePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        strokeWidth = this@DrawCompletePreviewView.strokeWidth.toFloat()
        style = Paint.Style.STROKE
    }
    //抗锯齿处理的绘制过滤器
    private val drawFilter = PaintFlagsDrawFilter(
        0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    )

    private val clipPath = Path()
    private val roundRect = RectF()
    private val innerRect = Rect()
    private val bitmapDst = Rect()
    private val bitmapSrc = Rect()
    private val padding = (AutoLayout.getUnitSize() * 23).toInt()
    private val bitmapPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    /**
     * Any mode other than exactly 1 gives 52% of the screen width, so a 1000 px screen gives 520.
     */
    fun computeDisplayWidth(mode: Float): Float =
        if (mode == 1f) 830f * AutoLayout.getUnitSize()
        else 0.52f * KidsUIUtil.getScreenWidth()

    /**
     * Unlike computeDisplayWidth, other modes scale the 52% width: mode 0.5 on a 1000 px screen
     * gives 260.
     */
    fun computeScaledWidth(mode: Float): Float =
        if (mode == 1f) 830f * AutoLayout.getUnitSize()
        else mode * (KidsUIUtil.getScreenWidth() * 0.52f)

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        //绘制白底
        val save = canvas.save()
        // The white fill is clipped to the rounded rectangle, and the canvas is restored so the
        // strokes drawn later are not clipped.
        canvas.clipPath(clipPath)
        canvas.drawColor(Color.WHITE)
        canvas.restoreToCount(save)

        canvas.setDrawFilter(drawFilter)
        //绘制边框
        strokePaint.color = borderColor
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, strokePaint)
        //绘制灰色内框
        strokePaint.color = fillColor
        // strokePaint is still in STROKE style, so this draws only a grey outline; the bitmap
        // drawn after it covers whatever lies inside bitmapDst.
        canvas.drawRect(innerRect, strokePaint)
        //绘制图片
        imageBitmap?.let {
            canvas.drawBitmap(it, bitmapSrc, bitmapDst, bitmapPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundRect.set(
            strokeWidth.toFloat(),
            strokeWidth.toFloat(),
            w.toFloat() - strokeWidth,
            h.toFloat() - strokeWidth
        )

        clipPath.reset()
        clipPath.addRoundRect(roundRect, cornerRadius, cornerRadius, Path.Direction.CCW)
        clipPath.close()

        // With strokeWidth 3 and padding 23, inset is 1, so innerRect starts at 22 and its stroke
        // spans 20.5 to 23.5, ending just past bitmapDst at 23.
        val inset = strokeWidth / 2
        innerRect.set(
            padding - inset, padding - inset, w - padding + inset, h - padding + inset
        )
        //画图片
        bitmapDst.set(padding, padding, w - padding, h - padding)
    }

}
