/*
 * Clear-then-blend draw step whose two texture ids are fixed at construction, so both must still
 * be valid GL textures when invoke runs.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.opengl.GLES20

import com.ralbetec.jalnoren.color.core.dress.shader.MergeLineShader

/**
 * 清空当前帧缓冲后，用 mergeLineShader 把遮罩纹理与线条纹理合成。
 */
internal class DrawMergeLine(
    private val render: ModelPaintGLRender,
    private val shader: MergeLineShader,
    private val maskTexId: Int,
    private val lineTexId: Int
) : () -> Unit {
    override fun invoke() {
        render.clearFrameBuffer()
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        shader.onDrawFrame(maskTexId, lineTexId)
        // Turning blending off again stops it from carrying into later passes.
        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
