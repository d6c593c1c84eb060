/*
 * Draws a decorated panel behind the list's children: a horizontal gradient fill and a stroked
 * outline, both limited to a rectangle that starts 34 units below the top and has only its top
 * corners rounded. onSizeChanged rebuilds the clip path, the stroke path and the gradient for the
 * new size. dispatchDraw paints them before the children, which are drawn outside the clip and may
 * extend into the top band.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.core.graphics.toColorInt
import androidx.core.graphics.withClip
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.utils.kt.getPx

@SuppressLint("CustomViewStyleable")
class BrushRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    /**
     * Height of the band at the top that is left free of background and outline.
     */
    private val drawPaddingTop = 34f.getPx()
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = "#9E94AF".toColorInt()
    }
    private var backgroundShader: LinearGradient? = null
    private val strokeWidth = 3f.getPx()
    private val strokePath = Path()
    private val clipPath = Path()
    private val clipRect = RectF()
    private val clipRadius = 30f.getPx()
    /**
     * Set on the shared paint before the outline is stroked, so the outline is composited over the
     * gradient fill.
     */
    private val dstOverXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

    override fun dispatchDraw(canvas: Canvas) {
        canvas.withClip(clipPath) {
            // The shader is null until the first onSizeChanged, so only the outline is drawn
            // before the view has a size; it is cleared after filling so the outline uses the flat
            // paint color.
            backgroundShader?.let {
                paint.shader = it
                paint.style = Paint.Style.FILL
                drawPath(clipPath, paint)
                paint.shader = null
            }
            paint.xfermode = dstOverXfermode
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            drawPath(strokePath, paint)
        }
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipRect.set(0f, drawPaddingTop, w.toFloat(), h.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(
            clipRect,
            floatArrayOf(
                clipRadius,
                clipRadius,
                clipRadius,
                clipRadius,
                0f,
                0f,
                0f,
                0f,
            ),
            Path.Direction.CCW,
        )

        strokePath.reset()
        strokePath.addRoundRect(
            strokeWidth / 2,
            drawPaddingTop + strokeWidth / 2,
            w.toFloat() - strokeWidth / 2,
            h.toFloat(),
            floatArrayOf(
                clipRadius,
                clipRadius,
                clipRadius,
                clipRadius,
                0f,
                0f,
                0f,
                0f,
            ),
            Path.Direction.CCW,
        )
        backgroundShader =
            LinearGradient(
                0f,
                h.toFloat() / 2,
                w.toFloat(),
                h.toFloat() / 2,
                intArrayOf(
                    "#FFFFC1E3".toColorInt(),
                    "#FFD8CEFF".toColorInt(),
                    "#FFBFE0FF".toColorInt(),
                ),
                floatArrayOf(
                    0f,
                    0.5f,
                    1f,
                ),
                Shader.TileMode.CLAMP,
            )
    }
}
