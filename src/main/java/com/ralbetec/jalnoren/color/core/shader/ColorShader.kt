/*
 * Paints one flat colour over the canvas area. The vertex shader only transforms each position by
 * uMatrix, and the fragment shader writes the same uColor value to every pixel.
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES20
import com.ralbetec.jalnoren.color.core.params.ColorRenderParam

/**
 * 纯色填充着色器：用 param.color 铺满画布区域（贴纸画布的白底）
 */
class ColorShader : BaseShader2<ColorRenderParam>() {

    override val vertexShaderCode: String
        get() = """
            attribute vec4 aPosition;
            uniform mat4 uMatrix;
            void main() {
                gl_Position = uMatrix * aPosition;
            }
        """.trimIndent()

    override val fragmentShaderCode: String
        get() = """
            precision mediump float;
            uniform vec4 uColor;
            void main() {
                gl_FragColor = uColor;
            }
        """.trimIndent()

    /**
     * After super.render, uColor is uploaded and four vertices are drawn as a triangle strip,
     * which makes one rectangle. glUseProgram(0) then leaves no program bound for the next drawer.
     */
    override fun render(param: ColorRenderParam) {
        super.render(param)
        program.setColor("uColor", param.color)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glUseProgram(0)
    }
}
