/*
 * Mutable holder for one palette: name, group, numeric type, its color list and two flags, each
 * with a default.
 */
package com.ralbetec.jalnoren.color.core.bean

import androidx.annotation.Keep

/**
 * 调色板（colors.json 条目或在线素材分组）：type 1 纯色、2 渐变、3 素材
 */
@Keep
class PaletteBean {
    var name: String = ""
    var group: String = ""
    var type: Int = 1
    var colors: MutableList<PaletteColorBean> = mutableListOf()
    var isPay: Boolean = false
    var isAd: Boolean = false
}
