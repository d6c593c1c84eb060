/*
 * Draws one four-vertex triangle strip using mix.vert and effect.frag. The program gets a start
 * color, an end color, a model ratio and, when the texture manager returns one, a decoration
 * texture. render runs the base render first, then sets the uniforms, draws and calls
 * useProgram(false).
 */
package com.ralbetec.jalnoren.color.core.pen.shader

import android.opengl.GLES20
import com.fenridex.gl.base.GLColor
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.params.BrushEffectRenderParam
import com.ralbetec.jalnoren.color.core.shader.BaseShader2
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

/**
 * 笔刷特效Shader（uStartColor/uEndColor起止颜色，可叠加特效贴图）
 */
class BrushEffectShader : BaseShader2<BrushEffectRenderParam>() {

    /**
     * These two holders are kept across render calls, and setColor refills them from each param.
     */
    private val startColor = GLColor()
    private val endColor = GLColor()

    /**
     * The getter reads the asset on every access, and BrushMixShader reads the same vertex source.
     */
    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/brush/mix.vert")
    }

    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/brush/effect.frag")
    }

    override fun render(param: BrushEffectRenderParam) {
        super.render(param)

        this@BrushEffectShader.startColor.setColor(param.startColor)
        program.glUniform4fv(
            "uStartColor", startColor.values()
        )
        this@BrushEffectShader.endColor.setColor(param.endColor)
        program.glUniform4fv(
            "uEndColor", endColor.values()
        )
        program.glUniform1f("uModelRatio", param.modelRatio)
        // An id above 0 means a decoration texture exists for texPath; that texture is bound to
        // unit 0 with full effect alpha.
        val decorateTex = param.texManager.getDecorateTex(param.texPath)
        if (decorateTex > 0) {
            program.glUniform1f("uEffectAlpha", 1f)
            program.setTexture("uEffectTexture", decorateTex, 0)
        } else {
            program.glUniform1f("uEffectAlpha", 0f)
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        program.useProgram(false)
    }

}
