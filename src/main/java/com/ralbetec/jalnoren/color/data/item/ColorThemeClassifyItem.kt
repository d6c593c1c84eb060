/*
 * Mutable holder for one category tab: remote title and icon strings, local drawable ids
 * defaulting to 0, the category id, and a theme list that starts empty.
 */
package com.ralbetec.jalnoren.color.data.item

/**
 * 主题分类（首页分类 tab），由 PageData 区域数据转换而来；本地“我的”分类 localThemeClassify 为 true
 */
class ColorThemeClassifyItem {
    var areaID: String? = null
    var title: String? = null
    var defaultIcon: String? = null
    var selectIcon: String? = null
    var defaultWebpIcon: String? = null
    var categoryId: Int = 0
    var themeBeanList: ArrayList<ColorThemeItem> = ArrayList()
    var defaultIconRes: Int = 0
    var selectIconRes: Int = 0
    var localThemeClassify: Boolean = false
}
