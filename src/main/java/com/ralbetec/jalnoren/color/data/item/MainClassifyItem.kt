/*
 * Holds a home-screen category tab with its two icons, and builds one from a
 * ColorThemeClassifyItem through from.
 */
package com.ralbetec.jalnoren.color.data.item

import com.jalnoren.plugin.color.R
import com.ralbetec.jalnoren.color.data.state.ResPathType

/**
 * @Desc: 主界面分类对象
 * @param categoryId 主题分类ID
 * @param defaultIcon 默认icon
 * @param selectedIcon 选中icon
 * @param title 标题
 * @param showInMain 是否在主界面显示
 */
data class MainClassifyItem(
    val categoryId: Int,
    val defaultIcon: ResPathType,
    val selectedIcon: ResPathType,
    val title: String? = null,
    val showInMain: Boolean = true
) {


    companion object {
        const val FOLLOW_CATEGORY_ID = 9999
        const val MODEL_CATEGORY_ID = 8

        /**
         * A missing icon path becomes an empty string, and each Path also carries a placeholder
         * drawable id. A missing title becomes "Local". Only the category equal to
         * MODEL_CATEGORY_ID gets showInMain false, so categoryId 8 is hidden and 3 is shown.
         */
        fun from(colorThemeClassifyItem: ColorThemeClassifyItem): MainClassifyItem {
            return MainClassifyItem(
                colorThemeClassifyItem.categoryId,
                defaultIcon = ResPathType.Path(
                    path = colorThemeClassifyItem.defaultIcon ?: "",
                    defaultResId = R.drawable.color_ic_classify_holder
                ),
                selectedIcon = ResPathType.Path(
                    path = colorThemeClassifyItem.selectIcon ?: "",
                    defaultResId = R.drawable.color_ic_classify_holder_s
                ),
                title = colorThemeClassifyItem.title ?: "Local",//没有分类名称时使用
                showInMain = colorThemeClassifyItem.categoryId != MODEL_CATEGORY_ID
            )
        }
    }
}
