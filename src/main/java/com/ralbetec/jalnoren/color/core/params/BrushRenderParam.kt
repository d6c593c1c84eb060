/*
 * Data class holding the brush texture, render and view ratios and stroke alpha, with the matrix
 * exposed only through getMatrix.
 */
package com.ralbetec.jalnoren.color.core.params

import com.fenridex.gl.base.math.Matrix4

data class BrushRenderParam(
    private val matrix: Matrix4,
    val renderRatio: Float,
    val viewRatio: Float,
    val brushTexId: Int,//渲染画笔的笔刷的纹理
    val alpha: Float = 1f//渲染的画笔的透明度
) : RenderParam {
    override fun getMatrix(): Matrix4 = matrix
}
