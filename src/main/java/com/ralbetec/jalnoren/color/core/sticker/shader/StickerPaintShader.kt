/*
 * Draws one paint record over a sticker quad with a four-texture GLSL program. initialize has to
 * run before onDrawFrame, because it caches the uniform locations, and each location stays -1
 * until then. GLES silently ignores uniform writes to location -1. onDrawFrame makes the program
 * current, sets the matrix and vertex attributes, binds the mask, original, background and, for
 * TEXTURE records, decorate textures to units 0 to 3, uploads the colors and the center, radius
 * and progress values, draws, and then releases its state.
 */
package com.ralbetec.jalnoren.color.core.sticker.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.constant.ColorType
import com.ralbetec.jalnoren.color.core.dress.TexManager
import com.ralbetec.jalnoren.color.core.shader.BaseShader
import com.ralbetec.jalnoren.color.core.v2.records.BucketPaintRecord
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

/**
 * The TexManager serves only to turn a record's texPath into the decorate texture.
 */
@Deprecated("paintShader")
class StickerPaintShader(private val texManager: TexManager) : BaseShader() {

    private var maskTextureLocation: Int = -1
    private var orgTextureLocation: Int = -1
    private var backTextureLocation: Int = -1
    private var selectColorLocation: Int = -1
    private var gradientColorLocation: Int = -1
    private var selectMaskColorLocation: Int = -1
    private var decorateAlphaLocation: Int = -1
    private var decorateTextureLocation: Int = -1
    private var orgRatioLocation: Int = -1

    private var uCenterPointLocation: Int = -1
    private var uRadiusLocation: Int = -1
    private var uProgressLocation: Int = -1


    /**
     * Scratch arrays for the three colors; they are allocated once and passed to setUniformColor
     * on every frame.
     */
    private var selectColorArr: FloatArray = FloatArray(4)
    private var gradientColorArr: FloatArray = FloatArray(4)
    private var selectMaskColorArr: FloatArray = FloatArray(4)

    /**
     * Each read of this property decodes the asset file again, because nothing here caches the
     * text.
     */
    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext().decodeAssetsContent("gles/diy/sticker_shader.frag")
    }

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext().decodeAssetsContent("gles/diy/sticker_shader.vert")
    }

    /**
     * The base setup runs first, then each uniform location is cached by name so that onDrawFrame
     * needs no lookups.
     */
    override fun initialize() {
        super.initialize()
        maskTextureLocation = getUniformLocation("uMaskTexture")
        orgTextureLocation = getUniformLocation("uOrgTexture")
        selectColorLocation = getUniformLocation("uSelectColor")
        gradientColorLocation = getUniformLocation("uGradientColor")
        selectMaskColorLocation = getUniformLocation("uSelectMaskColor")
        // matrixLocation is an inherited field, assigned here from uMatrix.
        matrixLocation = getUniformLocation("uMatrix")
        decorateTextureLocation = getUniformLocation("uDecorateTexture")
        orgRatioLocation = getUniformLocation("uOrgRatio")
        decorateAlphaLocation = getUniformLocation("uDecorateAlpha")

        uCenterPointLocation = getUniformLocation("uCenterPoint")
        uRadiusLocation = getUniformLocation("uRadius")
        uProgressLocation = getUniformLocation("uProgress")
        backTextureLocation = getUniformLocation("uBackTexture")
    }

    fun onDrawFrame(
        matrix: FloatArray,
        maskTex: Int,
        orgTex: Int,
        backTex: Int,
        paintRecord: BucketPaintRecord,
        orgRatio: Float
    ) {
        // type 3 draws with the decorate texture
        val isDecorate = paintRecord.type == ColorType.TEXTURE
        // The decorate flag goes to the shader as a float: 1 for TEXTURE records and 0 for every
        // other type.
        val decorateAlpha = if (isDecorate) 1f else 0f
        val decorateTex = texManager.getDecorateTex(paintRecord.texPath)

        // Uniform writes apply to the program in use, so glUseProgram has to come before any
        // glUniform call.
        GLES20.glUseProgram(programHandle[0])
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
        enablePositionVertex()
        enableCoordinateVertex()

        //纹理单元GL_TEXTURE0表示mask纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTex)
        // Sampler uniforms take the texture unit index, not the texture id: mask is on unit 0,
        // original on 1, background on 2 and decorate on 3.
        GLES20.glUniform1i(maskTextureLocation, 0)

        //纹理单元GL_TEXTURE1表示原始纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, orgTex)
        GLES20.glUniform1i(orgTextureLocation, 1)

        //纹理单元GL_TEXTURE2表示背景纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backTex)
        GLES20.glUniform1i(backTextureLocation, 2)

        // Only TEXTURE records bind unit 3; for other types the decorate sampler is left as it
        // was, and decorateAlpha is sent as 0.
        if (isDecorate) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decorateTex)
            GLES20.glUniform1i(decorateTextureLocation, 3)
        }
        GLES20.glUniform1f(decorateAlphaLocation, decorateAlpha)
        GLES20.glUniform1f(orgRatioLocation, orgRatio)
        setUniformColor(paintRecord.drawColor, selectColorArr, selectColorLocation)
        setUniformColor(paintRecord.gradientColor, gradientColorArr, gradientColorLocation)
        setUniformColor(paintRecord.maskColor, selectMaskColorArr, selectMaskColorLocation)

        // With a count of 1, glUniform2fv reads two floats from offset 0, so centerPoint must hold
        // at least two values.
        GLES20.glUniform2fv(uCenterPointLocation, 1, paintRecord.centerPoint, 0)
        GLES20.glUniform1f(uRadiusLocation, paintRecord.radius)
        GLES20.glUniform1f(uProgressLocation, paintRecord.timeProgress)

        //通过数组绑定的点，绘制一个四边形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        //解绑纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // The unbinding ends with unit 0 active, so later binds made without glActiveTexture land
        // on unit 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

        // Attribute arrays are switched off and the program is released so that later passes do
        // not inherit them.
        disablePositionVertex()
        disableCoordinateVertex()
        GLES20.glUseProgram(0)
    }

}
