/*
 * Draws a cover texture through the line shader with the camera's identity matrix, blending it
 * over existing pixels as premultiplied alpha, and disables blending again afterwards.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.opengl.GLES20
import com.ralbetec.jalnoren.color.core.shader.LineShader

class DrawCoverTextureAction(
    private val textureShader: LineShader,
    private val coverTexId: Int,
    private val glRender: ModelPaintGLRender
) : () -> Unit {
    override fun invoke() = glRender.run {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        textureShader.onDrawFrame(coverTexId, glCamera.identifyMatrix.values)
        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
