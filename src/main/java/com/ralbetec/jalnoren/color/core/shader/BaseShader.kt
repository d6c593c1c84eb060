/*
 * Base class that draws with a program built directly through GLES20 handles. initialize compiles
 * the subclass's vertex and fragment source with OpenGLHelper.createProgram. It then looks up the
 * aPosition, aTextureCoordinate and uMatrix locations, which stay -1 until then. The enable and
 * disable helpers feed the two coordinate buffers to those attributes, so initialize has to come
 * first. The setters replace the buffers, and the next enable call picks up the new ones.
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES20
import com.ralbetec.jalnoren.color.core.constant.DrawConstant
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import java.nio.FloatBuffer

abstract class BaseShader {

    // 绘制图像的顶点坐标
    protected open var positionBuffer: FloatBuffer =
        OpenGLHelper.createFloatBuffer(DrawConstant.DEFAULT_VERTEX)

    // 纹理的顶点坐标
    protected open var textureCoordinateBuffer: FloatBuffer =
        OpenGLHelper.createFloatBuffer(DrawConstant.DEFAULT_COORDINATE)

    /**
     * 程序句柄
     */
    protected val programHandle = IntArray(1)

    /** 坐标 Location */
    protected open var positionLocation = -1

    /** 纹理 Location */
    protected open var coordinateLocation = -1

    /** 矩阵 Location */
    protected open var matrixLocation = -1


    /**
     * 初始化
     */
    open fun initialize() {
        // 初始化程序
        initProgram()

        initPosition()
        initCoordinate()
        initMatrix()
    }

    private fun initMatrix() {
        matrixLocation = getUniformLocation("uMatrix")
    }

    private fun initPosition() {
        // 获取顶点坐标 Location
        positionLocation = getAttribLocation("aPosition")

    }

    private fun initCoordinate() {
        // 获取纹理坐标 Location
        coordinateLocation = getAttribLocation("aTextureCoordinate")

    }

    private fun initProgram() {
        // 创建程序
        programHandle[0] = OpenGLHelper.createProgram(vertexShaderCode, fragmentShaderCode)

    }

    protected fun getUniformLocation(name: String) =
        GLES20.glGetUniformLocation(programHandle[0], name)

    protected fun getAttribLocation(name: String) =
        GLES20.glGetAttribLocation(programHandle[0], name)


    /**
     * Rewinds the buffer so GL reads from the first vertex; each vertex is two tightly packed
     * floats (stride 0), an x, y pair.
     */
    protected fun enablePositionVertex() {
        positionBuffer.position(0)
        GLES20.glVertexAttribPointer(
            positionLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            positionBuffer
        )
        GLES20.glEnableVertexAttribArray(positionLocation)
    }

    protected fun disablePositionVertex() {
        GLES20.glDisableVertexAttribArray(positionLocation)
    }

    protected fun enableCoordinateVertex() {
        textureCoordinateBuffer.position(0)
        GLES20.glVertexAttribPointer(
            coordinateLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            textureCoordinateBuffer
        )
        GLES20.glEnableVertexAttribArray(coordinateLocation)
    }

    protected fun disableCoordinateVertex() {
        GLES20.glDisableVertexAttribArray(coordinateLocation)
    }

    /**
     * colorArr is caller-supplied scratch space that convertColor fills from the packed color;
     * glUniform4fv with count 1 reads four floats from index 0, so it needs at least four
     * elements.
     */
    protected fun setUniformColor(color: Int, colorArr: FloatArray, location: Int) {
        OpenGLHelper.convertColor(color, colorArr)
        GLES20.glUniform4fv(location, 1, colorArr, 0)
    }

    protected abstract val vertexShaderCode: String

    protected abstract val fragmentShaderCode: String

    /**
     * Keeps the given buffer itself rather than a copy, so later writes to it show up in the next
     * draw.
     */
    fun setVertex(floatBuffer: FloatBuffer) {
        positionBuffer = floatBuffer
    }

    /**
     * 设置图像坐标
     *
     * @param floatArray 坐标数组
     */
    fun setVertex(floatArray: FloatArray) {
        positionBuffer = OpenGLHelper.createFloatBuffer(floatArray)
    }

    /**
     * 设置纹理坐标
     *
     * @param floatArray 坐标数组
     */
    fun setTextureCoordinate(floatArray: FloatArray) {
        textureCoordinateBuffer = OpenGLHelper.createFloatBuffer(floatArray)
    }

    /**
     * 设置纹理坐标
     *
     * @param floatBuffer 坐标数组
     */
    fun setCoordinate(floatBuffer: FloatBuffer) {
        this.textureCoordinateBuffer = floatBuffer
    }

}
