/*
 * Draws one paint record over a sticker quad with the mix_color GLSL program, using three texture
 * units. onSurfaceCreate only calls initialize, which caches the uniform locations, and this has
 * to happen before onDrawFrame. Until then every location is -1, and GLES ignores those writes.
 * onDrawFrame binds the mask to unit 0, the original to unit 1 and, for TEXTURE records, the
 * decorate texture to unit 2. It then uploads the alpha, the ratio and three colors, draws, and
 * releases the program and the attributes.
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
 * The TexManager is used only to resolve a record's texPath into the decorate texture.
 */
@Deprecated("paintShader")
open class StickerShader(private val texManager: TexManager) : BaseShader() {

    private var maskTextureLocation: Int = -1
    private var orgTextureLocation: Int = -1
    private var selectColorLocation: Int = -1
    private var gradientColorLocation: Int = -1
    private var selectMaskColorLocation: Int = -1
    private var decorateAlphaLocation: Int = -1
    private var decorateTextureLocation: Int = -1
    private var orgRatioLocation: Int = -1

    /**
     * Preallocated arrays for the three colors, handed to setUniformColor on every frame.
     */
    private var selectColorArr: FloatArray = FloatArray(4)
    private var gradientColorArr: FloatArray = FloatArray(4)
    private var selectMaskColorArr: FloatArray = FloatArray(4)

    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext().decodeAssetsContent("gles/mix_color.frag")
    }

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext().decodeAssetsContent("gles/mix_color.vert")
    }

    /**
     * The base setup runs first, and afterwards each uniform location is cached by name.
     */
    override fun initialize() {
        super.initialize()
        maskTextureLocation = getUniformLocation("uMaskTexture")
        orgTextureLocation = getUniformLocation("uOrgTexture")
        selectColorLocation = getUniformLocation("uSelectColor")
        gradientColorLocation = getUniformLocation("uGradientColor")
        selectMaskColorLocation = getUniformLocation("uSelectMaskColor")
        decorateTextureLocation = getUniformLocation("uDecorateTexture")
        orgRatioLocation = getUniformLocation("uOrgRatio")
        decorateAlphaLocation = getUniformLocation("uDecorateAlpha")
    }

    fun onDrawFrame(
        matrix: FloatArray,
        maskTex: Int,
        orgTex: Int,
        paintRecord: BucketPaintRecord,
        orgRatio: Float
    ) {
        // type 3 draws with the decorate texture
        val isDecorate = paintRecord.type == ColorType.TEXTURE
        // The flag is 1 for TEXTURE records and 0 otherwise; it is uploaded on every frame, so it
        // never carries over from the previous record.
        val decorateAlpha = if (isDecorate) 1f else 0f
        val decorateTex = texManager.getDecorateTex(paintRecord.texPath)

        // Uniform writes go to the current program, so glUseProgram has to come first.
        GLES20.glUseProgram(programHandle[0])
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
        enablePositionVertex()
        enableCoordinateVertex()

        //纹理单元GL_TEXTURE0表示mask纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTex)
        // Samplers take unit indices, not texture ids: mask uses 0, original 1 and decorate 2.
        GLES20.glUniform1i(maskTextureLocation, 0)

        //纹理单元GL_TEXTURE1表示原始纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, orgTex)
        GLES20.glUniform1i(orgTextureLocation, 1)

        if (isDecorate) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decorateTex)
            GLES20.glUniform1i(decorateTextureLocation, 2)
        }
        GLES20.glUniform1f(decorateAlphaLocation, decorateAlpha)
        GLES20.glUniform1f(orgRatioLocation, orgRatio)
        // Each color gets its own array, so the three uploads never share a buffer.
        setUniformColor(paintRecord.drawColor, selectColorArr, selectColorLocation)
        setUniformColor(paintRecord.gradientColor, gradientColorArr, gradientColorLocation)
        setUniformColor(paintRecord.maskColor, selectMaskColorArr, selectMaskColorLocation)

        //通过数组绑定的点，绘制一个四边形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        //解绑纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // Unit 0 ends up active, so later binds made without glActiveTexture target it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

        disablePositionVertex()
        disableCoordinateVertex()
        GLES20.glUseProgram(0)
    }

    /**
     * Meant for GL surface creation; it only calls initialize, so it must run on the thread that
     * holds the GL context.
     */
    fun onSurfaceCreate() {
        initialize()
    }

}
