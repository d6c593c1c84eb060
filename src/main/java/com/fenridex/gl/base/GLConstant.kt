/*
 * Shared float arrays exposed to Java as plain static fields. They are mutable, so any caller that
 * writes into one changes it for every other user.
 */
package com.fenridex.gl.base

/**
 * Full-screen quad for GL_TRIANGLE_STRIP and the identity matrix.
 */
object GLConstant {
    @JvmField
    val VERTEX = floatArrayOf(
        -1f, -1f,
        1f, -1f,
        -1f, 1f,
        1f, 1f
    )

    /**
     * Corner i here matches VERTEX corner i, so clip-space (-1,-1) samples texture (0,0).
     */
    @JvmField
    val TEXTURE = floatArrayOf(
        0f, 0f,
        1f, 0f,
        0f, 1f,
        1f, 1f
    )

    @JvmField
    val identityMatrix = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )
}
