/*
 * Draws the final four-vertex triangle strip with mix.vert and mix.frag. The mask texture goes on
 * unit 0, the brush framebuffer texture on unit 1 and, optionally, the color framebuffer texture
 * on unit 2.
 */
package com.ralbetec.jalnoren.color.core.pen.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.params.BrushMixRenderParam
import com.ralbetec.jalnoren.color.core.shader.BaseShader2
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

/**
 * 笔刷最终混合效果Shader
 */
class BrushMixShader : BaseShader2<BrushMixRenderParam>() {

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/brush/mix.vert")
    }

    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/brush/mix.frag")
    }

    override fun render(param: BrushMixRenderParam) {
        super.render(param)
        program.setTexture("uMaskTexture", param.maskTexId, 0)
        program.setTexture("uBrushTexture", param.brushFboTexId, 1)
        // uColorTexture and uRenderMode are set only when the program reports a location for them,
        // so a fragment shader without them still runs.
        if (program.checkUniformLocation("uColorTexture")) {
            program.setTexture("uColorTexture", param.colorFboTexId, 2)
        }

        if (program.checkUniformLocation("uRenderMode")) {
            program.glUniform1i("uRenderMode", param.renderMode)
        }
        program.setColor("uMaskColor", param.maskColor)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        program.useProgram(false)
    }

}
