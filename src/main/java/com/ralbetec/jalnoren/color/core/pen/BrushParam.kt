package com.ralbetec.jalnoren.color.core.pen

/**
 * 画笔参数
 * @param id 画笔 ID（样式的父 ID）
 * @param color 画笔颜色
 * @param penPath 笔刷图片路径
 * @param brushSize 笔刷大小（像素）
 * @param spacing 笔刷点间距（像素）
 * @param renderMode 渲染模式：0 按颜色，1 按纹理
 * @param randomAngle 笔刷点是否随机旋转
 */
data class BrushParam(
    val id: String,
    val color: Int,
    val penPath: String,
    val brushSize: Float,
    val spacing: Float,
    val renderMode: Int,
    val randomAngle: Boolean
)
