/*
 * Draws a pill-shaped button behind its child views: a filled rounded rectangle, a solid border,
 * and a white dashed outline inset inside it, plus an optional tag bitmap drawn over the children.
 * onSizeChanged derives the rectangle, corner radius and dashed path from the new size, and
 * dispatchDraw only reads them. The top and right padding leave a band outside the pill, and the
 * tag placed by showVipTag sits against the top-right corner over that band.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.content.Context
import androidx.core.graphics.withSave

import com.jalnoren.plugin.color.R
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.jalnoren.utils.kt.getPx
import com.superdo.magina.autolayout.widget.AutoLinearLayout

class EditColorButton @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : AutoLinearLayout(context, attributeSet, defStyle) {
    /**
     * Serves both as the stroke width and as the pill's inset from the edges, so the centred
     * stroke stays inside the view.
     */
    private val borderSize = 3f.getPx()
    private val lineOffset = 10f.getPx()
    private val borderColor = Color.parseColor("#FF6C6D76")
    private val contentColor = Color.parseColor("#FF38E3D9")
    private val paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        strokeWidth = borderSize
        style = Paint.Style.STROKE
    }
    private val viewRect = RectF()
    private val dashPathEffect = DashPathEffect(floatArrayOf(10f.getPx(), 10f.getPx()), 5f)
    private val dashLinePath = Path()
    /**
     * onSizeChanged replaces this with half the height, which turns the short sides into
     * semicircles.
     */
    private var roundSize = 20f.getPx()
    private var paddingTop = 13.getPx()
    private var paddingRight = 13.getPx()
    private var vipTagHandBitmap: Bitmap? = null
    private val drawBitmapDst = Rect()
    private val drawBitmapRect = Rect()

    init {
        setPadding(0, paddingTop, paddingRight, 0)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // All three passes share one paint, so style and pathEffect are reset before each;
        // otherwise the fill would carry the dash effect left over from the previous frame.
        canvas.withSave {
            //绘制内部填充
            paint.pathEffect = null
            paint.color = contentColor
            paint.style = Paint.Style.FILL
            canvas.drawRoundRect(viewRect, roundSize, roundSize, paint)
            //绘制描边
            paint.color = borderColor
            paint.style = Paint.Style.STROKE
            canvas.drawRoundRect(viewRect, roundSize, roundSize, paint)
            //绘制虚线
            paint.color = Color.WHITE
            paint.pathEffect = dashPathEffect
            canvas.drawPath(dashLinePath, paint)
        }

        // Children are drawn after the background and before the tag, so the tag overlaps them.
        super.dispatchDraw(canvas)

        vipTagHandBitmap?.also {
            canvas.drawBitmap(it, drawBitmapRect, drawBitmapDst, paint)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        viewRect.set(
            borderSize, paddingTop.toFloat() + borderSize,
            width.toFloat() - borderSize - paddingRight, height.toFloat() - borderSize
        )
        // Example: a 120 px tall view gets a 60 px radius; the dashed path reuses it even though
        // its rectangle is inset by lineOffset.
        roundSize = height.toFloat() / 2

        dashLinePath.reset()
        dashLinePath.addRoundRect(
            lineOffset, paddingTop.toFloat() + lineOffset,
            width.toFloat() - lineOffset - paddingRight, height.toFloat() - lineOffset,
            roundSize, roundSize, Path.Direction.CW
        )
    }

    fun showVipTag() {
        val vipTagHandWidth = 84.getPx()
        val vipTagHandHeight = 104.getPx()

        drawBitmapRect.set(0, 0, vipTagHandWidth, vipTagHandHeight)

        vipTagHandBitmap =
            BitmapUtil.decodeBitmapWithSize(
                resources,
                R.drawable.color_ic_vip_tag_handing_in_painting,
                vipTagHandWidth,
                vipTagHandHeight
            )
        // Posted so that width and height hold the laid-out size. With width 400 and tag width
        // 250, the destination spans x 150 to 400 and ends 15 units, scaled by getPx, above the
        // bottom.
        post {
            drawBitmapDst.set(
                width - drawBitmapRect.width(), 0, width, height - 15.getPx()
            )
            requestLayout()
            invalidate()
        }
    }
}
