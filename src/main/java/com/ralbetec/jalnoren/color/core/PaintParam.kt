package com.ralbetec.jalnoren.color.core

/**
 * 涂色参数类
 * @param paintId 图片ID
 * @param drawId 涂色记录ID
 */
data class PaintParam(
    val paintId: String = "",
    val drawId: String = "",
    val resDir: String = "",
    val loadInAssets:Boolean = false
)
