/*
 * Bundles start and end colors, a texture path, a model ratio and a TexManager with a private
 * matrix that callers read through getMatrix.
 */
package com.ralbetec.jalnoren.color.core.params

import com.fenridex.gl.base.math.Matrix4
import com.ralbetec.jalnoren.color.core.dress.TexManager

class BrushEffectRenderParam(
    private val matrix: Matrix4,
    val startColor: Int,
    val endColor: Int,
    val texPath: String,
    val modelRatio: Float,
    val texManager: TexManager
) : RenderParam {
    override fun getMatrix(): Matrix4 = matrix
}
