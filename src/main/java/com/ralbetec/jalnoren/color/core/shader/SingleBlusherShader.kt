/*
 * Draws a blusher texture together with an FBO texture on a four-vertex triangle strip. It pairs a
 * single-blusher fragment shader with the shared blusher vertex shader, both read from assets.
 * onDrawFrame binds the FBO texture to unit 0 and the blusher texture to unit 1, draws, and ends
 * with useProgram(false).
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.params.RenderParam
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

class SingleBlusherShader : BaseShader2<RenderParam>() {

    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/single_blusher_shader.frag")
    }

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/blusher_shader.vert")
    }

    /**
     * The blusher texture id comes first in the parameters, but it is bound to unit 1, after the
     * FBO texture.
     */
    fun onDrawFrame(blusherTexId: Int, fboTexId: Int, matrix: FloatArray) {
        render(matrix)
        program.setTexture("uFboTexture", fboTexId, 0)
        program.setTexture("uBlusherTexture", blusherTexId, 1)
        // This shader always sends 0 for uMultiBlusher.
        program.glUniform1i("uMultiBlusher", 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
//        解绑，等待下次使用
        program.useProgram(false)
    }

}
