/*
 * Draw step for the render's current target: it wipes the target, then blends the frame buffer's
 * texture through the eraser shader.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.opengl.GLES20

import com.fenridex.gl.base.GLFrameBuffer
import com.ralbetec.jalnoren.color.core.dress.shader.EraserLineShader

/**
 * 清空当前帧缓冲后，用 eraserLineShader 绘制合并帧缓冲的纹理。
 */
internal class DrawEraserLine(
    private val render: ModelPaintGLRender,
    private val shader: EraserLineShader,
    private val buffer: GLFrameBuffer
) : () -> Unit {
    override fun invoke() {
        render.clearFrameBuffer()
        // Blending is on only around the shader draw and is switched off afterwards, so later
        // draws on this context start unblended.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        shader.onDrawFrame(buffer.textureId)
        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
