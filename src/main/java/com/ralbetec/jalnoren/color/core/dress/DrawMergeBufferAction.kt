/*
 * Clears the bound target, then draws the merge buffer's texture through the common frame buffer
 * shader with the camera's reverseYMatrix, with premultiplied-alpha blending enabled only for that
 * draw.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.opengl.GLES20
import com.fenridex.gl.base.GLFrameBuffer

class DrawMergeBufferAction(
    private val glRender: ModelPaintGLRender,
    private val mergeFrameBuffer: GLFrameBuffer
) : () -> Unit {
    override fun invoke() = glRender.run {
        glRender.clearFrameBuffer()
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        commonFrameBufferShader.onDrawFrame(mergeFrameBuffer.textureId, glCamera.reverseYMatrix.values)
        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
