/*
 * Blends up to two blush textures over a frame buffer texture. onDrawFrame binds the program and
 * quad through render and tells the shader through uMultiBlusher whether a second blush is
 * present. It then puts the frame buffer texture on unit 0 and the blushes on units 1 and 2, and
 * draws.
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.params.RenderParam
import com.ralbetec.jalnoren.color.util.decodeAssetsContent
import kotlin.math.min

/**
 * 腮红着色器
 */
class BlusherShader : BaseShader2<RenderParam>() {


    fun onDrawFrame(textureIds: List<Int>, fboTexture: Int, matrix: FloatArray) {
        // An empty list returns before the program is touched; three ids would set uMultiBlusher
        // to 1 and bind only two.
        if (textureIds.isEmpty())
            return
        render(matrix)
        program.glUniform1i("uMultiBlusher", if (textureIds.size > 1) 1 else 0)

        program.setTexture("uFboTexture", fboTexture, 0)
        // 最多绑定两张腮红纹理
        for (index in 0 until min(2, textureIds.size)) {
            program.setTexture("uBlusherTexture${index + 1}", textureIds[index], index + 1)
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    override val vertexShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/blusher_shader.vert")

    override val fragmentShaderCode: String
        get() = BBModuleManager.getContext().decodeAssetsContent("gles/blusher_shader.frag")
}
