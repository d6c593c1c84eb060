/*
 * Pairs a transformation matrix with a single packed Int color for a solid-color pass.
 */
package com.ralbetec.jalnoren.color.core.params

import com.fenridex.gl.base.math.Matrix4

class ColorRenderParam(
    private val matrix: Matrix4,
    val color: Int
) : RenderParam {
    override fun getMatrix(): Matrix4 = matrix
}
