/*
 * Data class pairing mask, brush and color framebuffer textures with a mask color and a blend
 * mode.
 */
package com.ralbetec.jalnoren.color.core.params

import com.fenridex.gl.base.math.Matrix4

data class BrushMixRenderParam(
    private val matrix: Matrix4,
    val maskTexId: Int,
    val brushFboTexId: Int,
    val maskColor: Int,
    val colorFboTexId: Int = -1,
    val renderMode: Int = 0//融合模式
) : RenderParam {
    override fun getMatrix(): Matrix4 = matrix
}
