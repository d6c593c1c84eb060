/*
 * Combines a mask texture and a line texture in one untransformed quad, using the merge vertex
 * shader and the merge_line fragment shader through BaseShader2.
 */
package com.ralbetec.jalnoren.color.core.dress.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.constant.DrawConstant
import com.ralbetec.jalnoren.color.core.params.RenderParam
import com.ralbetec.jalnoren.color.core.shader.BaseShader2
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

internal class MergeLineShader : BaseShader2<RenderParam>() {
    override val fragmentShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/dress/merge_line.frag")
    override val vertexShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/dress/merge.vert")

    fun onDrawFrame(maskId: Int, lineId: Int) {
        render(DrawConstant.IDENTITY_MATRIX)
        // maskId goes to unit 0 and lineId to unit 1, each under the sampler name the fragment
        // shader reads.
        program.setTexture(UNIFORM_TEXTURE0, maskId, 0)
        program.setTexture(UNIFORM_TEXTURE1, lineId, 1)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Both units are unbound after the draw, so neither texture stays attached for later
        // draws.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    companion object {
        private const val UNIFORM_TEXTURE0 = "uMaskTexture"
        private const val UNIFORM_TEXTURE1 = "uLineTexture"
    }
}
