/*
 * Draws one texture through the merge_mask fragment shader as an untransformed quad, using the
 * identity matrix and the shared merge vertex shader.
 */
package com.ralbetec.jalnoren.color.core.dress.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.constant.DrawConstant
import com.ralbetec.jalnoren.color.core.params.RenderParam
import com.ralbetec.jalnoren.color.core.shader.BaseShader2
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

internal class MergeMaskShader : BaseShader2<RenderParam>() {
    override val fragmentShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/dress/merge_mask.frag")
    override val vertexShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/dress/merge.vert")

    fun onDrawFrame(textureId: Int) {
        render(DrawConstant.IDENTITY_MATRIX)
        // The texture is sampled as uMaskTexture on unit 0; unlike MergeLineShader, no unbinding
        // follows the draw.
        program.setTexture(UNIFORM_TEXTURE0, textureId, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    companion object {
        private const val UNIFORM_TEXTURE0 = "uMaskTexture"
    }
}
