/*
 * Paints a vertical gradient background and a square grid of gradient-tinted lines over whatever
 * the base View draws. Both shaders start over a placeholder span of unit height. onSizeChanged
 * rebuilds them to run from the top edge to the bottom edge at the horizontal centre, and draw
 * only reads them. The grid uses the same gridSize spacing in both directions.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withSave

import com.jalnoren.utils.kt.getPx

class GridBackgroundView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : View(context, attributeSet, defStyle) {
    private val backgroundGradientPositionArray = floatArrayOf(
        0f, 0.5f, 1f
    )
    private val lineGradientPositionArray = floatArrayOf(
        0f, 0.5f, 1f
    )
    /**
     * All three stops are the same colour, so the background shader yields one flat fill.
     */
    private val backgroundGradientArray = intArrayOf(
        Color.parseColor("#fff4f2"), Color.parseColor("#fff4f2"), Color.parseColor("#fff4f2")
    )
    private val lineGradientArray = intArrayOf(
        Color.parseColor("#4DFFDBD4"), Color.parseColor("#4DFCD9FF"), Color.parseColor("#4DD3CAFF")
    )
    private val paint = Paint()
    private val gridSize = 40f.getPx()
    private val srcOver = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    private var backgroundShader = LinearGradient(
        0.5f, 0f, 0.5f, 1f, backgroundGradientArray, backgroundGradientPositionArray, Shader.TileMode.CLAMP
    )
    private var lineShader = LinearGradient(
        0.5f, 0f, 0.5f, 1f, lineGradientArray, lineGradientPositionArray, Shader.TileMode.CLAMP
    )

    override fun draw(canvas: Canvas) {
        // super.draw runs first, so the gradient and the grid cover the view's own background.
        super.draw(canvas)
        canvas.withSave {
            paint.shader = backgroundShader
            drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

            paint.shader = lineShader
            paint.strokeWidth = 5f.getPx()
            paint.xfermode = srcOver

            // Lines start at 0 and continue while below the edge, so none is drawn at exactly
            // width. With width 250 and spacing 100, lines fall at 0, 100 and 200.
            var x = 0f
            while (x < width) {
                canvas.drawLine(x, 0f, x, height.toFloat(), paint)
                x += gridSize
            }

            var y = 0f
            while (y < height) {
                canvas.drawLine(0f, y, width.toFloat(), y, paint)
                y += gridSize
            }
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Gradients are defined in view coordinates, so they must be rebuilt when the height
        // changes or the colour stops would no longer reach the top and bottom.
        backgroundShader = LinearGradient(
            width / 2f,
            0f,
            width / 2f,
            height.toFloat(),
            backgroundGradientArray,
            backgroundGradientPositionArray,
            Shader.TileMode.CLAMP
        )
        lineShader = LinearGradient(
            width / 2f,
            0f,
            width / 2f,
            height.toFloat(),
            lineGradientArray,
            lineGradientPositionArray,
            Shader.TileMode.CLAMP
        )
    }
}
