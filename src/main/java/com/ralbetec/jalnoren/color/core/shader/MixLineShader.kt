/*
 * Draws an FBO texture and a line texture together on one four-vertex triangle strip, using the
 * mix_line shaders from assets. onSurfaceCreate initializes the program before any drawing.
 * onDrawFrame applies the matrix, binds the FBO texture to unit 0 and the line texture to unit 1,
 * draws, and clears the program with glUseProgram(0).
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.params.RenderParam
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

/**
 * 绘制Fbo和LineTexture
 */
class MixLineShader : BaseShader2<RenderParam>() {

    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/mix_line.frag")
    }

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/mix_line.vert")
    }

    fun onDrawFrame(fboTexId: Int, lineTexId: Int, matrix: FloatArray) {
        render(matrix)
        program.setTexture("uFboTexture", fboTexId, 0)
        program.setTexture("uLineTexture", lineTexId, 1)

        //将数据传递到GPU之后，剩下的就是进行绘制了，4表示顶点的数量
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        //解绑，等待下次使用
        GLES20.glUseProgram(0)
    }

    fun onSurfaceCreate() {
        this.initialize()
    }

}
