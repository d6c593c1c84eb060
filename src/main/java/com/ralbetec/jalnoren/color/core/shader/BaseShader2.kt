/*
 * Base class for shaders that go through ShaderProgram instead of raw program handles. The program
 * is created lazily from the subclass's shader source on first access, and initialize and dispose
 * only pass through to it. Both render overloads activate the program, rewind the vertex and
 * texture coordinate buffers and bind the matrix and attributes. They draw nothing, so subclasses
 * call render first and then set their own textures and issue the draw.
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES30
import com.fenridex.gl.base.GLConstant
import com.fenridex.gl.base.ShaderProgram
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.params.RenderParam
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * 基于 ShaderProgram 的着色器基类
 * */
abstract class BaseShader2<Param : RenderParam> {

    /**
     * Direct, native-order float buffers, as GL client-side vertex arrays require; position(0)
     * leaves them ready to read.
     */
    protected open var vertexBuffer =
        ByteBuffer.allocateDirect(GLConstant.VERTEX.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(GLConstant.VERTEX)
            .position(0)

    protected open var textureCoordinateBuffer =
        ByteBuffer.allocateDirect(GLConstant.TEXTURE.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(GLConstant.TEXTURE)
            .position(0)
    /**
     * Lazy, so the abstract shader source is read only after a subclass is fully constructed, at
     * the first use of program.
     */
    protected val program: ShaderProgram by lazy { ShaderProgram(vertexShaderCode, fragmentShaderCode) }

    open fun initialize() {
        program.initialize()
    }

    open fun dispose() {
        program.dispose()
    }

    protected abstract val vertexShaderCode: String

    protected abstract val fragmentShaderCode: String

    fun setVertex(floatBuffer: FloatBuffer) {
        vertexBuffer = floatBuffer
    }

    /**
     * 设置顶点坐标
     *
     * @param floatArray 坐标数组
     */
    fun setVertex(floatArray: FloatArray) {
        vertexBuffer = OpenGLHelper.createFloatBuffer(floatArray)
    }

    fun setVertexBuffer(vertex: FloatArray) {
        this.vertexBuffer = ByteBuffer.allocateDirect(vertex.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(vertex)
            .position(0)
    }

    @JvmName("setVertexFloatBuffer")
    fun setVertexBuffer(vertex: FloatBuffer) {
        this.vertexBuffer = vertex
    }

    fun setTextureCoordinateBuffer(texture: FloatArray) {
        this.textureCoordinateBuffer = ByteBuffer.allocateDirect(texture.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(texture)
            .position(0)
    }

    @JvmName("setTextureCoordinateFloatBuffer")
    fun setTextureCoordinateBuffer(texture: FloatBuffer) {
        this.textureCoordinateBuffer = texture
    }

    /**
     * 设置纹理坐标
     *
     * @param floatBuffer 坐标数组
     */
    fun setCoordinate(floatBuffer: FloatBuffer) {
        this.textureCoordinateBuffer = floatBuffer
    }

    open fun render(mvpMatrix: FloatArray) {
        program.useProgram()
        this.vertexBuffer.position(0)
        this.textureCoordinateBuffer.position(0)

        // Each uniform and attribute is set only when the program reports it, so shaders without
        // uMatrix or texture coordinates still render.
        if (program.checkUniformLocation("uMatrix"))
            program.setMatrix("uMatrix", mvpMatrix)
        if (program.checkAttributeLocation("aPosition"))
            program.setVertexAttribute("aPosition", 2, GLES30.GL_FLOAT, false, 0, this.vertexBuffer)
        if (program.checkAttributeLocation("aTextureCoordinate"))
            program.setVertexAttribute("aTextureCoordinate",2, GLES30.GL_FLOAT,false, 0,this.textureCoordinateBuffer)
    }

    /**
     * Same steps as render(mvpMatrix), except that the matrix comes from param.matrix.values.
     */
    open fun render(param: Param) {
        program.useProgram()
        this.vertexBuffer.position(0)
        this.textureCoordinateBuffer.position(0)

        if (program.checkUniformLocation("uMatrix"))
            program.setMatrix("uMatrix", param.matrix.values)
        if (program.checkAttributeLocation("aPosition"))
            program.setVertexAttribute("aPosition", 2, GLES30.GL_FLOAT, false, 0, this.vertexBuffer)
        if (program.checkAttributeLocation("aTextureCoordinate"))
            program.setVertexAttribute("aTextureCoordinate",2, GLES30.GL_FLOAT,false, 0,this.textureCoordinateBuffer)
    }
}
