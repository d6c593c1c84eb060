/*
 * Blends a material texture with a mix-color texture in one quad, using raw GLES20 calls on
 * BaseShader. initialize() resolves the three uniform locations and must run before onDrawFrame;
 * until then every write goes to location -1. onDrawFrame binds the program, matrix and vertex
 * attributes, puts the material on unit 0 and the mix colors on unit 1, uploads the ratio and
 * draws a four-vertex strip. Afterwards it unbinds both units, disables the attributes and clears
 * the program.
 */
package com.ralbetec.jalnoren.color.core.dress.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.shader.BaseShader
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

/**
 * 素材图和混合色混合
 * uniform sampler2D uMaterialTexture;//素材图 单通道
 * uniform sampler2D uMixColorTexture;//混合色图板
 * varying highp vec2 vTextureCoord; //纹理坐标
 * uniform float uOrgRatio; 原图位置
 * */
internal class MaterialMixShader : BaseShader() {
    override val fragmentShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent(
            "gles/dress/dress_material_shader.frag"
        )
    override val vertexShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent(
            "gles/dress/dress_material_shader.vert"
        )
    /**
     * Each stays -1 until initialize() looks it up.
     */
    private var materialTextureLocation = -1
    private var mixColorTextureLocation = -1
    private var orgRatioLocation = -1

    override fun initialize() {
        super.initialize()
        materialTextureLocation = getUniformLocation(UNIFORM_MATERIAL_TEXTURE)
        mixColorTextureLocation = getUniformLocation(UNIFORM_MIX_COLOR_TEXTURE)
        orgRatioLocation = getUniformLocation(UNIFORM_ORG_RATIO)
    }

    /**
     * @param orgRatio 原图位置
     * @param materialTexture 材质图
     * @param mixColorTextureId 对应的混合图
     * */
    fun onDrawFrame(
        matrix: FloatArray,
        materialTexture: Int,
        mixColorTextureId: Int,
        orgRatio: Float,
    ) {
        GLES20.glUseProgram(programHandle[0])
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
        enablePositionVertex()
        enableCoordinateVertex()
        // Sampler uniforms take the unit index, not the texture id: 0 for the material and 1 for
        // the mix colors.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, materialTexture)
        GLES20.glUniform1i(materialTextureLocation, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mixColorTextureId)
        GLES20.glUniform1i(mixColorTextureLocation, 1)
        GLES20.glUniform1f(orgRatioLocation, orgRatio)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Cleanup undoes the setup, leaving no texture on units 0 and 1 and no current program for
        // the next draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        disablePositionVertex()
        disableCoordinateVertex()
        GLES20.glUseProgram(0)
    }

    companion object {
        private const val UNIFORM_MATERIAL_TEXTURE = "uMaterialTexture"
        private const val UNIFORM_MIX_COLOR_TEXTURE = "uMixColorTexture"
        private const val UNIFORM_ORG_RATIO = "uOrgRatio"
    }
}
