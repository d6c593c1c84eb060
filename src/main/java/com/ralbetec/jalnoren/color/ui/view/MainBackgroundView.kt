/*
 * Paints a vertical gradient background with a square grid of gradient-tinted lines, taking its
 * colours and stop positions from the current DrawableCache.BackgroundType. initGradient rebuilds
 * both shaders from the stored type when the size changes and when setType switches the type. draw
 * only reads the shaders.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withSave

import com.ralbetec.jalnoren.color.util.DrawableCache
import com.jalnoren.utils.kt.getPx

class MainBackgroundView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : View(context, attributeSet, defStyle) {
    private var type: DrawableCache.BackgroundType = DrawableCache.BackgroundType.Main
    private val paint = Paint()
    private val gridSize = 40f.getPx()
    private val srcOver = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    private var backgroundShader = LinearGradient(
        0.5f,
        0f,
        0.5f,
        1f,
        type.background,
        type.position,
        Shader.TileMode.CLAMP
    )
    private var lineShader = LinearGradient(
        0.5f,
        0f,
        0.5f,
        1f,
        type.line,
        type.position,
        Shader.TileMode.CLAMP
    )

    /**
     * Builds both gradients from top to bottom at the horizontal centre, using the current width
     * and height. The result therefore depends on the view having been laid out; onSizeChanged
     * rebuilds it from the stored type afterwards.
     */
    private fun initGradient(
        type: DrawableCache.BackgroundType
    ) {
        backgroundShader = LinearGradient(
            width / 2f,
            0f,
            width / 2f,
            height.toFloat(),
            type.background,
            type.position,
            Shader.TileMode.CLAMP
        )
        lineShader = LinearGradient(
            width / 2f,
            0f,
            width / 2f,
            height.toFloat(),
            type.line,
            type.position,
            Shader.TileMode.CLAMP
        )
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas.withSave {
            paint.shader = backgroundShader
            drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

            paint.shader = lineShader
            paint.strokeWidth = 5f.getPx()
            paint.xfermode = srcOver

            var x = 0f
            // Lines are spaced gridSize apart starting at 0 and continue while below the edge, so
            // none is drawn at exactly width or height.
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
        initGradient(type)
    }

    /**
     * 修改主页面颜色
     */
    fun setType(type: DrawableCache.BackgroundType) {
        // The type change and the rebuild run together in a task posted to the UI thread, so a
        // later onSizeChanged also sees the new type.
        post {
            this.type = type
            initGradient(type)
            invalidate()
        }
    }
}
