/*
 * Keeps vertex floats in a direct, native-order buffer that GLES20 can read from client memory,
 * and points vertex attributes at parts of it. Each method puts the position back to zero when it
 * is done.
 */
package com.fenridex.gl.base

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class GLVertexBuffer(vertex: FloatArray) {

    private val buffer: FloatBuffer = ByteBuffer
        .allocateDirect(vertex.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(vertex)

    init {
        buffer.position(0)
    }

    fun putVertex(vertex: FloatArray, position: Int, length: Int) {
        buffer.position(position)
        buffer.put(vertex, 0, length)
        buffer.position(0)
    }

    fun reset() {
        buffer.clear()
    }

    fun vertexAttrPointer(index: Int, offset: Int, size: Int, stride: Int) {
        // offset counts floats, not bytes, because the view is a FloatBuffer, and GL starts
        // reading at this position.
        buffer.position(offset)
        GLES20.glEnableVertexAttribArray(index)
        GLES20.glVertexAttribPointer(
            index,
            size,
            GLES20.GL_FLOAT,
            false,
            stride,
            buffer
        )
        buffer.position(0)
    }

}
