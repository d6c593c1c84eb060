/*
 * Draws a dress-up region with raw GLES20 calls on a BaseShader program, adding a decoration
 * texture from TexManager when the record asks for one. initialize() must run first, with a
 * current GL context, because it resolves every uniform location that onDrawFrame writes to.
 * onDrawFrame decides from the paint record whether a decoration is used, binds the program,
 * matrix, vertex attributes and up to three textures, uploads ratio, repeat and three colors, and
 * draws one quad. It then unbinds units 0 and 1, disables the attributes and clears the current
 * program.
 */
package com.ralbetec.jalnoren.color.core.dress.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.constant.ColorType
import com.ralbetec.jalnoren.color.core.dress.TexManager
import com.ralbetec.jalnoren.color.core.shader.BaseShader
import com.ralbetec.jalnoren.color.core.v2.records.BucketPaintRecord
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

/**
 * 换装着色器
 * uniform sampler2D uMaskTexture;//蒙版
 * uniform sampler2D uOrgTexture;//原始图像
 * varying highp vec2 vTextureCoord; //纹理坐标
 * uniform vec4 uSelectColor;//点中区域颜色
 * uniform vec4 uGradientColor;//渐变颜色
 * uniform float uRepeat; 裝飾REPEAT
 * */
internal class DressUpShader(private val texManager: TexManager) : BaseShader() {
    override val fragmentShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/dress/dress_shader.frag")
    override val vertexShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/dress/dress_shader.vert")
    /**
     * Locations stay -1 until initialize() fills them; GL ignores uniform writes to location -1,
     * so drawing before initialize() sets none of these uniforms.
     */
    private var maskTextureLocation = -1
    private var orgTextureLocation = -1
    private var selectColorLocation = -1
    private var gradientColorLocation = -1
    private var selectMaskColorLocation = -1
    private var decorateAlphaLocation = -1
    private var decorateTextureLocation = -1
    private var orgRatioLocation = -1
    private var repeatLocation = -1
    /**
     * Four-float scratch arrays, one per uploaded color, reused across frames.
     */
    private var selectColorArr: FloatArray = FloatArray(4)
    private var gradientColorArr: FloatArray = FloatArray(4)
    private var selectMaskColorArr: FloatArray = FloatArray(4)

    override fun initialize() {
        // Base setup comes first, because the lookups below query uniform locations from the
        // program it prepares.
        super.initialize()
        maskTextureLocation = getUniformLocation(UNIFORM_MASK_TEXTURE)
        orgTextureLocation = getUniformLocation(UNIFORM_ORG_TEXTURE)
        selectColorLocation = getUniformLocation(UNIFORM_SELECT_COLOR)
        gradientColorLocation = getUniformLocation(UNIFORM_GRADIENT_COLOR)
        selectMaskColorLocation = getUniformLocation(UNIFORM_SELECT_MASK_COLOR)
        decorateTextureLocation = getUniformLocation(UNIFORM_DECORATE_TEXTURE)
        orgRatioLocation = getUniformLocation(UNIFORM_ORG_RATIO)
        decorateAlphaLocation = getUniformLocation(UNIFORM_DECORATE_ALPHA)
        repeatLocation = getUniformLocation(UNIFORM_REPEAT)
    }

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
        var decorateAlpha = 0f
        var decorateTex = -1
        // Only records of type ColorType.TEXTURE ask for a decoration.
        var haveDecorate = paintRecord.type == ColorType.TEXTURE
        if (haveDecorate) {
            decorateAlpha = 1f
            // A texture record with a null texPath ends the call here, before the program is
            // bound, so nothing is drawn for it.
            decorateTex = texManager.getDecorateTex(paintRecord.texPath ?: return)
            // A result of -1 means no decoration texture was found; the frame then draws like a
            // plain color record, with alpha 0 and unit 2 left alone.
            if (decorateTex == -1) {
                haveDecorate = false
                decorateAlpha = 0f
            }
        }
        // The program must be current before the matrix and uniform writes below, since glUniform
        // calls act on the current program.
        GLES20.glUseProgram(programHandle[0])
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
        enablePositionVertex()
        enableCoordinateVertex()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(maskTextureLocation, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskId)
        GLES20.glUniform1i(orgTextureLocation, 1)
        // Unit 2 is bound only when a decoration texture was found.
        if (haveDecorate) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decorateTex)
            GLES20.glUniform1i(decorateTextureLocation, 2)
        }
        // decorateAlpha is 1 for every type 3 record whose decoration texture was found, and 0 for
        // all others.
        GLES20.glUniform1f(decorateAlphaLocation, decorateAlpha)
        GLES20.glUniform1f(orgRatioLocation, orgRatio)
        // For example, a repeat of 4 reaches the shader as 4.0.
        GLES20.glUniform1f(repeatLocation, repeat.toFloat())

        //点中区域颜色
        setUniformColor(paintRecord.drawColor, selectColorArr, selectColorLocation)
        //渐变颜色
        setUniformColor(paintRecord.gradientColor, gradientColorArr, gradientColorLocation)
        //蒙版区域颜色
        setUniformColor(paintRecord.maskColor, selectMaskColorArr, selectMaskColorLocation)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // Units 0 and 1 are unbound, the attributes disabled and the program cleared after the
        // draw, so the next shader starts from those defaults.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        disablePositionVertex()
        disableCoordinateVertex()
        GLES20.glUseProgram(0)
    }

    companion object {
        private const val UNIFORM_MASK_TEXTURE = "uMaskTexture"
        private const val UNIFORM_ORG_TEXTURE = "uOrgTexture"
        private const val UNIFORM_SELECT_COLOR = "uSelectColor"
        private const val UNIFORM_SELECT_MASK_COLOR = "uSelectMaskColor"
        private const val UNIFORM_GRADIENT_COLOR = "uGradientColor"
        private const val UNIFORM_REPEAT = "uRepeat"
        private const val UNIFORM_ORG_RATIO = "uOrgRatio"
        private const val UNIFORM_DECORATE_ALPHA = "uDecorateAlpha"
        private const val UNIFORM_DECORATE_TEXTURE = "uDecorateTexture"
    }
}
