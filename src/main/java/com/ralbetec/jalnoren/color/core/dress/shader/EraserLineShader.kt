/*
 * Draws one untransformed quad that samples a single texture through the line fragment shader and
 * the shared merge vertex shader, passing the identity matrix to render.
 */
package com.ralbetec.jalnoren.color.core.dress.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.constant.DrawConstant
import com.ralbetec.jalnoren.color.core.params.RenderParam
import com.ralbetec.jalnoren.color.core.shader.BaseShader2
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

internal class EraserLineShader : BaseShader2<RenderParam>() {
    override val fragmentShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/dress/line.frag")
    override val vertexShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/dress/merge.vert")

    fun onDrawFrame(textureId: Int) {
        render(DrawConstant.IDENTITY_MATRIX)
        // The texture is bound to unit 1 rather than unit 0, and it stays bound after the draw.
        program.setTexture(UNIFORM_TEXTURE, textureId, 1)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    companion object {
        private const val UNIFORM_TEXTURE = "uTexture"
    }
}
