/*
 * Pairs a transformation matrix with one texture id for drawing a plain texture.
 */
package com.ralbetec.jalnoren.color.core.params

import com.fenridex.gl.base.math.Matrix4

class TextureRenderParam(
    private val matrix: Matrix4,
    val texId: Int
) : RenderParam {
    override fun getMatrix(): Matrix4 = matrix
}
