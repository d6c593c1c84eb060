/*
 * Holds one palette category: resource type, group key, pager index, count and paid flag.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

data class PaletteClassifyItem(
    val type: Int,//0未知 1-内置资源 2-外置资源
    val group: String,
    val pagerIndex: Int,//虚拟进度，用来弹框定位索引
    val count: Int = 0,
    val isPay: Boolean = false,
)
