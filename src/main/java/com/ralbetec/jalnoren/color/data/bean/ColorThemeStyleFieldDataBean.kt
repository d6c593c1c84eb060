/*
 * Kept field holder for a theme category area: a title, three icon strings and a category id that
 * defaults to 0.
 */
package com.ralbetec.jalnoren.color.data.bean

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.StyleFieldDataBean

/**
 * 主题分类区域的样式字段：标题、图标、分类 ID
 */
@Keep
class ColorThemeStyleFieldDataBean : StyleFieldDataBean() {
    var title: String? = null
    var defaultIcon: String? = null
    var selectIcon: String? = null
    var defaultWebpIcon: String? = null
    var categoryID: Int = 0
}
