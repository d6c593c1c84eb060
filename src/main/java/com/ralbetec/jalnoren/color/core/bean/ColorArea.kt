package com.ralbetec.jalnoren.color.core.bean

import androidx.annotation.Keep

/**
 * area.json 的条目：区域颜色及其各块矩形 [l, t, r, b]（像素）
 */
@Keep
data class ColorArea(
    val color: String = "",
    val areas: List<IntArray> = emptyList()
)
