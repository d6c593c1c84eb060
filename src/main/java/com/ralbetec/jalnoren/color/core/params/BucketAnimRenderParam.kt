/*
 * Carries the same fill inputs as BucketRenderParam, plus a center point, spread radius and time
 * progress, so a bucket fill can be drawn as a growing animation.
 */
package com.ralbetec.jalnoren.color.core.params

import com.fenridex.gl.base.math.Matrix4
import com.ralbetec.jalnoren.color.core.dress.TexManager

class BucketAnimRenderParam(
    private val matrix: Matrix4,
    val maskTexId: Int,//mask纹理
    val orgTexId: Int,//原始图纹理

    val renderRatio: Float,
    val texManager: TexManager,
    val type: Int,//颜色类型
    val drawColor: Int,//涂色颜色
    val maskColor: Int,
    val gradientColor: Int,
    val texPath: String = "",//纹理的路径
    val decTexPath: String = "",//加深纹理的路径
    val centerPoint: FloatArray = FloatArray(2),//中心点坐标
    val radius: Float = 2f,//扩散半径
    val timeProgress: Float = 1f,//动画进度
    val orgAlpha: Float = 1f,//原始图片的透明度
) : RenderParam {
    override fun getMatrix(): Matrix4 = matrix
}
