/*
 * Blends a frame buffer's texture onto whatever is already bound without clearing first, so
 * earlier content stays underneath.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.opengl.GLES20

import com.fenridex.gl.base.GLFrameBuffer

/**
 * 用 commonFrameBufferShader 以单位矩阵绘制帧缓冲的纹理。
 * 混合方式是 GL_ONE / GL_ONE_MINUS_SRC_ALPHA（预乘 alpha）。
 */
internal class DrawMergeFrame(
    private val render: ModelPaintGLRender,
    private val buffer: GLFrameBuffer
) : () -> Unit {
    override fun invoke() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // The identity matrix draws the texture with no camera transform applied.
        render.commonFrameBufferShader.onDrawFrame(buffer.textureId, render.glCamera.identifyMatrix.values)
        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
