/*
 * Keeps OpenGL matrices for drawing: an orthographic projection, a look-at view, and a model
 * matrix that translate and scale change in place. pushStack and popStack save and restore the
 * model matrix as a LIFO stack. finalMatrix multiplies the matrices on each read. The projection
 * and view matrices start as all zeros, so orthoM and setLookAtM must be called before finalMatrix
 * gives a usable result.
 */
package com.ralbetec.jalnoren.color.core

import android.opengl.Matrix

/**
 * 矩阵状态：投影、相机与可入栈的模型矩阵，finalMatrix = 投影 × 相机 × 模型
 */
class MatrixState {

    private val projectMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    /**
     * Only this matrix starts as identity. It is a var because popStack swaps in the saved array.
     */
    private var modelMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    private val stack = ArrayDeque<FloatArray>()
    private val tempMatrix = FloatArray(16)
    private val resultMatrix = FloatArray(16)

    fun orthoM(left: Float, right: Float, bottom: Float, top: Float, near: Float, far: Float) {
        Matrix.orthoM(projectMatrix, 0, left, right, bottom, top, near, far)
    }

    fun setLookAtM(
        eyeX: Float, eyeY: Float, eyeZ: Float,
        centerX: Float, centerY: Float, centerZ: Float,
        upX: Float, upY: Float, upZ: Float
    ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ)
    }

    fun translateM(x: Float, y: Float, z: Float) {
        Matrix.translateM(modelMatrix, 0, x, y, z)
    }

    fun scaleM(x: Float, y: Float, z: Float) {
        Matrix.scaleM(modelMatrix, 0, x, y, z)
    }

    /**
     * 保存当前模型矩阵
     */
    fun pushStack() {
        // Saves a copy, so later translate or scale calls do not change the saved state.
        stack.addLast(modelMatrix.copyOf())
    }

    /**
     * 恢复上一次保存的模型矩阵
     */
    fun popStack() {
        // Does nothing on an empty stack, and the model matrix keeps its current value.
        stack.removeLastOrNull()?.let { modelMatrix = it }
    }

    val finalMatrix: FloatArray
        get() {
            // View × model is computed first and projection × that result second, giving P·V·M, so
            // each vertex takes the model transform first.
            Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            Matrix.multiplyMM(resultMatrix, 0, projectMatrix, 0, tempMatrix, 0)
            // Returns the same shared array on every read. The next read overwrites it, so callers
            // that keep the value must copy it.
            return resultMatrix
        }
}
