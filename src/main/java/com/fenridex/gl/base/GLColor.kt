/*
 * Holds an RGBA color as four floats in the 0 to 1 range, in the order red, green, blue, alpha,
 * converting to and from Android packed ARGB ints and sending the array to a vec4 uniform.
 */
package com.fenridex.gl.base

import android.graphics.Color
import android.opengl.GLES20

@JvmInline
value class GLColor(private val values: FloatArray = FloatArray(4)) {
    val r: Float get() = values[0]
    val g: Float get() = values[1]
    val b: Float get() = values[2]

    fun values(): FloatArray = values

    /**
     * Each channel byte is divided by 255, so 0xFF8000 gives red 1.0, green about 0.502 and blue
     * 0.
     */
    fun setColor(colorInt: Int) {
        values[0] = Color.red(colorInt) / 255f
        values[1] = Color.green(colorInt) / 255f
        values[2] = Color.blue(colorInt) / 255f
        values[3] = Color.alpha(colorInt) / 255f
    }

    fun toColor(): Int {
        // Each float is scaled back to 0 to 255 and truncated, so 0.502 becomes 128.
        return Color.argb(
            (values[3] * 255f).toInt() and 0xFF,
            (values[0] * 255f).toInt() and 0xFF,
            (values[1] * 255f).toInt() and 0xFF,
            (values[2] * 255f).toInt() and 0xFF
        )
    }

    /**
     * glUniform4fv writes into the program currently in use, so a GL context and program must be
     * bound first.
     */
    fun upload(uniformId: Int) {
        GLES20.glUniform4fv(
            uniformId,
            1,
            values,
            0
        )
    }
}
