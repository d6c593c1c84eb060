/*
 * Draws one texture on a four-vertex triangle strip using the line shaders from assets, with the
 * given matrix applied. onSurfaceCreate must run first to initialize the program. onDrawFrame then
 * binds the texture to unit 0, draws, and clears the current program with glUseProgram(0).
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.params.RenderParam
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

class LineShader : BaseShader2<RenderParam>() {

    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/line_shader.frag")
    }

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/line_shader.vert")
    }

    fun onDrawFrame(textureId: Int, matrix: FloatArray) {
        render(matrix)
        program.setTexture("uTexture", textureId, 0)
        //将数据传递到GPU之后，剩下的就是进行绘制了，4表示顶点的数量
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        //解绑，等待下次使用
        GLES20.glUseProgram(0)
    }

    fun onSurfaceCreate() {
        this.initialize()
    }

}
