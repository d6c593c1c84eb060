/*
 * Draws a drawable resource as a background that fills the surface while keeping the image's
 * aspect ratio, cropping the overflow evenly from both sides. onSurfaceSizeChanged prepares what
 * render needs. On its first call it decodes the bitmap and uploads it into the texture. On a new
 * surface size it rebuilds the cropping texture coordinates. On every call it initializes the
 * program. render reuses the inherited attribute setup, binds the texture to unit 0 and draws a
 * four-vertex triangle strip.
 */
package com.ralbetec.jalnoren.color.core.shader

import android.graphics.BitmapFactory
import android.opengl.GLES20
import com.jalnoren.plugin.color.R
import com.fenridex.gl.base.GLConstant
import com.fenridex.gl.base.GLTexture
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.params.RenderParam
import java.nio.FloatBuffer
import kotlin.math.max
import kotlin.math.roundToInt

class BackgroundShader : BaseShader2<RenderParam>() {

    private var texture = GLTexture()

    /**
     * Bitmap的宽度
     */
    private var bitmapWidth = 1

    /**
     * Bitmap的高度
     */
    private var bitmapHeight = 1

    /**
     * View的宽度
     */
    private var viewWidth = 1

    /**
     * View的高度
     */
    private var viewHeight = 1

    override val vertexShaderCode: String
        get() {
            return "precision highp float;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTextureCoordinate;\n" +
                    "\n" +
                    "varying vec2 vTexCoordinate;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    vTexCoordinate = aTextureCoordinate;\n" +
                    "}"
        }

    override val fragmentShaderCode: String
        get() {
            return "precision highp float;\n" +
                    "\n" +
                    "uniform sampler2D uTexture;\n" +
                    "varying vec2 vTexCoordinate;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    vec4 color = texture2D(uTexture, vTexCoordinate);\n" +
                    "    gl_FragColor = color;\n" +
                    "}"
        }

    /**
     * 检查View尺寸是否发生变化
     */
    private fun checkViewSizeChanged(surfaceWidth:Int, surfaceHeight:Int): Boolean {
        // The stored size starts at 1x1 and is overwritten here as a side effect, so a second call
        // with the same size returns false and skips rebuilding the coordinates.
        if (surfaceWidth != viewWidth || surfaceHeight != viewHeight) {
            viewWidth = surfaceWidth
            viewHeight = surfaceHeight
            return true
        }
        return false
    }

    fun onSurfaceSizeChanged(surfaceWidth: Int, surfaceHeight: Int) {
        // A 1x1 size marks the bitmap as not yet loaded, so decoding and uploading happen only on
        // the first call; the real bitmap size stored below skips this block afterwards.
        if (bitmapWidth == 1 && bitmapHeight == 1) {
            val bitmap = BitmapFactory.decodeResource(BBModuleManager.getContext().resources, R.drawable.color_bg_main)
            bitmapWidth = bitmap.width
            bitmapHeight = bitmap.height
            // 上传背景纹理
            texture.apply {
                // The texture is reset before binding, and the bitmap is recycled only after
                // texImage2D has copied its pixels to GL.
                dispose()
                init()
                bind()
                setWrap()
                setFilter(GLES20.GL_NEAREST, GLES20.GL_NEAREST)
                texImage2D(bitmap)
                unbind()
            }
            bitmap.recycle()
        }
        if (checkViewSizeChanged(surfaceWidth, surfaceHeight)) {
            textureCoordinateBuffer = createVertexCoordinateBuffer(surfaceWidth, surfaceHeight, bitmapWidth, bitmapHeight)
        }
        // Runs on every call, even when neither the bitmap nor the surface size changed.
        initialize()
    }

    fun render() {
        render(GLConstant.identityMatrix)
    }

    override fun render(mvpMatrix: FloatArray) {
        super.render(mvpMatrix)
        // 参数：背景纹理
        program.setTexture("uTexture", texture, 0)
        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // 关闭程序
        program.useProgram(false)
    }

    /**
     * 创建顶点坐标缓存
     */
    private fun createVertexCoordinateBuffer(
        surfaceWidth: Int,
        surfaceHeight: Int,
        bitmapWidth: Int,
        bitmapHeight: Int,
    ): FloatBuffer {
        // Full texture in triangle-strip order (0,0), (0,1), (1,0), (1,1); the offsets below move
        // u and v inward by the same amount on both sides.
        val coordinates = floatArrayOf(
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
        )
        val sWidth = surfaceWidth.toFloat()
        val bWidth = bitmapWidth.toFloat()
        val sHeight = surfaceHeight.toFloat()
        val bHeight = bitmapHeight.toFloat()
        // The larger scale makes the bitmap cover the surface in both directions; a 1080x1920
        // surface and a 1000x1000 bitmap give max(1.08, 1.92) = 1.92, scaling the bitmap to
        // 1920x1920.
        val ratio = max(sWidth / bWidth, sHeight / bHeight)
        val scaleWidth = (ratio * bWidth).roundToInt().toFloat()
        val scaleHeight = (ratio * bHeight).roundToInt().toFloat()
        // With those numbers (1 - 1080/1920) / 2 = 0.21875, so u runs from 0.21875 to 0.78125; the
        // axis that already fits gets an offset of 0, apart from small roundToInt rounding.
        val leftRightOffset = (1.0f - sWidth / scaleWidth) / 2.0f
        coordinates[0] += leftRightOffset
        coordinates[2] += leftRightOffset
        coordinates[4] -= leftRightOffset
        coordinates[6] -= leftRightOffset
        val topBottomOffset = (1.0f - sHeight / scaleHeight) / 2.0f
        coordinates[1] += topBottomOffset
        coordinates[3] -= topBottomOffset
        coordinates[5] += topBottomOffset
        coordinates[7] -= topBottomOffset
        return OpenGLHelper.createFloatBuffer(coordinates)
    }
}
