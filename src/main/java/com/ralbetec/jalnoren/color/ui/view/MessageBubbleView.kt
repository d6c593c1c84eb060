package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import com.ralbetec.jalnoren.color.util.px
import com.superdo.magina.autolayout.widget.AutoTextView

class MessageBubbleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AutoTextView(context, attrs) {

    private val borderSize = 2f.px

    private val triangleWidth = 30f.px

    private val triangleHeight = 20f.px

    private val borderColor = Color.parseColor("#FF58506B")

    private val paint = Paint()

    private val borderPath = Path()

    private val innerPath = Path()

    private val arrowPoint = PointF()

    init {
        paint.apply {
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        // The bottom padding matches triangleHeight, keeping text out of the arrow strip.
        setPadding(50.px, 0, 50.px, 20.px)
    }

    /**
     * Builds a pill with radius height/2 above a reserved strip of triangleHeight, plus a curved
     * arrow whose tip is at arrowPoint. Inset shrinks both shapes, so the inner fill leaves a
     * border of borderSize.
     */
    private fun setup(
        path: Path,
        width: Float,
        height: Float,
        inset: Float = 0f,
    ) {
        val c = (height / 2f)

        val edge = 0f + inset
        val rightEdge = width - inset
        val bottomEdge = height - triangleHeight - inset
        path.addRoundRect(edge, edge, rightEdge, bottomEdge, c, c, Path.Direction.CW)

        with(arrowPoint) {
            val rightPoint = x + triangleWidth / 2f
            val edge = y - triangleHeight - inset
            path.apply {
                moveTo(x - triangleWidth / 2f + inset, edge)
                cubicTo(x, y - inset, x, y - inset, rightPoint - inset, edge)
            }
        }
    }

    private fun resetPath() {
        val width = width.toFloat()
        val height = height.toFloat()

        borderPath.reset()
        setup(borderPath, width, height)
        innerPath.reset()
        setup(innerPath, width, height, borderSize)
    }

    /**
     * Border first, white inset fill over it, then the text from super.draw on top.
     */
    override fun draw(canvas: Canvas) {
        resetPath()
        val state = canvas.save()

        paint.color = borderColor
        canvas.drawPath(borderPath, paint)

        paint.color = Color.WHITE
        canvas.drawPath(innerPath, paint)

        canvas.restoreToCount(state)

        super.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // By default the arrow tip is centred on the bottom edge. Any size change resets an
        // earlier setOffsetRight.
        arrowPoint.set(w / 2f, h.toFloat() / 1)
    }

    fun setOffsetRight(offsetRight: Float) {
        // The offset is measured from the right edge, so it needs a laid-out width.
        arrowPoint.x = width - offsetRight
        invalidate()
    }

}
