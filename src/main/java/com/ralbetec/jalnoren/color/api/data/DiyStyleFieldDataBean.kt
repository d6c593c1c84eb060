package com.ralbetec.jalnoren.color.api.data

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.StyleFieldDataBean

/**
 * Desc: 创角数据实体
 */
@Keep
open class DiyStyleFieldDataBean : StyleFieldDataBean() {

    /**
     * 是否聚焦
     */
    var focus = false

    /**
     * 创角对应的类型id
     */
    var categoryID = ""

    /**
     * 默认图片地址
     */
    var normalIcon: String = ""

    /**
     * 选中态图片地址
     */
    var selectIcon: String = ""
}
