/*
 * Draws one quad that colors a region from two textures and three colors taken from a paint
 * record, through the BaseShader2 program wrapper. The shader sources are read from assets each
 * time the getters are accessed. onDrawFrame runs render(matrix), uploads every uniform, then
 * issues one four-vertex strip draw. Unlike DressUpShader, it never binds a decoration texture and
 * always sends a uDecorateAlpha of zero.
 */
package com.ralbetec.jalnoren.color.core.dress.shader

import android.opengl.GLES20
import com.fenridex.gl.base.GLColor
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.params.RenderParam
import com.ralbetec.jalnoren.color.core.shader.BaseShader2
import com.ralbetec.jalnoren.color.core.v2.records.BucketPaintRecord
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

internal class DressUpColorShader : BaseShader2<RenderParam>() {
    override val fragmentShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent(
            "gles/dress/dress_color_shader.frag"
        )

    override val vertexShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent(
            "gles/dress/dress_color_shader.vert"
        )

    /**
     * Scratch colors reused on every draw; each one is overwritten from the record just before its
     * upload, so no color carries over between frames.
     */
    private val selectColor = GLColor()
    private val gradientColor = GLColor()
    private val selectMaskColor = GLColor()

    /**
     * @param orgRatio 原图位置
     * */
    fun onDrawFrame(
        matrix: FloatArray,
        textureId: Int,
        maskId: Int,
        paintRecord: BucketPaintRecord,
        repeat: Int,
        orgRatio: Float,
    ) {
        render(matrix)
        // textureId is sampled as uMaskTexture on unit 0 and maskId as uOrgTexture on unit 1, the
        // same pairing DressUpShader uses.
        program.setTexture(UNIFORM_MASK_TEXTURE, textureId, 0)
        program.setTexture(UNIFORM_ORG_TEXTURE, maskId, 1)
        // Decoration is switched off here: the alpha stays 0 whatever the record type.
        program.glUniform1f(UNIFORM_DECORATE_ALPHA, 0f)
        program.glUniform1f(UNIFORM_ORG_RATIO, orgRatio)
        // The shader takes a float, so a repeat of 3 is uploaded as 3.0.
        program.glUniform1f(UNIFORM_REPEAT, repeat.toFloat())
        selectColor.setColor(paintRecord.drawColor)
        program.glUniform4fv(UNIFORM_SELECT_COLOR, selectColor.values())
        gradientColor.setColor(paintRecord.gradientColor)
        program.glUniform4fv(UNIFORM_GRADIENT_COLOR, gradientColor.values())
        selectMaskColor.setColor(paintRecord.maskColor)
        program.glUniform4fv(UNIFORM_SELECT_MASK_COLOR, selectMaskColor.values())
        // Four vertices drawn as a triangle strip form two triangles, one full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    companion object {
        private const val UNIFORM_REPEAT = "uRepeat"
        private const val UNIFORM_ORG_TEXTURE = "uOrgTexture"
        private const val UNIFORM_MASK_TEXTURE = "uMaskTexture"
        private const val UNIFORM_SELECT_COLOR = "uSelectColor"
        private const val UNIFORM_GRADIENT_COLOR = "uGradientColor"
        private const val UNIFORM_SELECT_MASK_COLOR = "uSelectMaskColor"
        private const val UNIFORM_ORG_RATIO = "uOrgRatio"
        private const val UNIFORM_DECORATE_ALPHA = "uDecorateAlpha"
    }
}
