/*
 * Identifies an image either by a path string or by a resource id.
 */
package com.ralbetec.jalnoren.color.data.state

/**
 * 图片类型
 */
sealed interface ResPathType {

    data class Path(val path: String, val defaultResId: Int = 0) : ResPathType

    data class ResId(val resId: Int) : ResPathType

}
