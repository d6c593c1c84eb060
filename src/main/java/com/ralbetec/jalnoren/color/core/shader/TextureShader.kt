/*
 * Draws a single texture on a four-vertex triangle strip with shader sources built inline, so no
 * asset is read. The vertex stage multiplies aPosition by uMatrix and passes the texture
 * coordinate on, and the fragment stage samples uTexture at that coordinate. onSurfaceCreated
 * initializes the program. Drawing then goes either through onDrawFrame, with a texture id and a
 * matrix, or through render, with a TextureRenderParam. Each path binds its texture to unit 0 and
 * issues the draw itself.
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES20
import com.ralbetec.jalnoren.color.core.params.TextureRenderParam

open class TextureShader : BaseShader2<TextureRenderParam>() {

    override val fragmentShaderCode: String get() {
        val builder = StringBuilder()
        // GLSL ES fragment shaders have no default float precision, so this line is needed; the
        // vertex source declares highp on its own.
        builder.append("precision mediump float;\n")
        builder.append("uniform sampler2D uTexture;\n")
        builder.append("varying vec2 vTexCoordinate;\n")
        builder.append("void main() {\n")
        builder.append("    gl_FragColor = texture2D(uTexture, vTexCoordinate);\n")
        builder.append("}")
        return builder.toString()
    }

    override val vertexShaderCode: String get() {
        val builder = StringBuilder()
        builder.append("precision highp float;\n")
        builder.append("attribute vec4 aPosition;\n")
        builder.append("attribute vec2 aTextureCoordinate;\n")
        builder.append("uniform mat4 uMatrix;\n")
        builder.append("varying vec2 vTexCoordinate;\n")
        builder.append("void main() {\n")
        builder.append("    gl_Position = uMatrix * aPosition;\n")
        builder.append("    vTexCoordinate = aTextureCoordinate;\n")
        builder.append("}")
        return builder.toString()
    }

    open fun onDrawFrame(
        textureId: Int,
        matrix: FloatArray
    ) {
        // This calls the FloatArray overload of render, not the TextureRenderParam override below,
        // so the texture binding and the draw are done here.
        render(matrix)
        /*
        * GL_TEXTURE1：GL_TEXTURE31都是表示第1-31个纹理单元，所以给他设置为0对应的就是纹理单元GL_TEXTURE0
        * glUniform1i的作用就是给纹理单元赋值，这里给为0，表示的就是使用的是第一个纹理单元
        * */
        program.setTexture("uTexture", textureId, 0)
        //将数据传递到GPU之后，剩下的就是进行绘制了，4表示顶点的数量
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    open fun onSurfaceCreated() {
        this.initialize()
    }

    /**
     * Unlike onDrawFrame, this path takes the texture id from param.texId and draws right after
     * super.render.
     */
    override fun render(param: TextureRenderParam) {
        super.render(param)
        /*
        * GL_TEXTURE1：GL_TEXTURE31都是表示第1-31个纹理单元，所以给他设置为0对应的就是纹理单元GL_TEXTURE0
        * glUniform1i的作用就是给纹理单元赋值，这里给为0，表示的就是使用的是第一个纹理单元
        * */
        program.setTexture("uTexture", param.texId, 0)
        //将数据传递到GPU之后，剩下的就是进行绘制了，4表示顶点的数量
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }
}
