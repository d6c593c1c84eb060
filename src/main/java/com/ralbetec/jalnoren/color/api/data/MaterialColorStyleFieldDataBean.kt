/*
 * Holds default and selected icon URLs, ad and pay flags, and a sort index on top of the
 * StyleFieldDataBean fields.
 */
package com.ralbetec.jalnoren.color.api.data

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.StyleFieldDataBean

/**
 * @Desc 涂色数据实体
 */
@Keep
open class MaterialColorStyleFieldDataBean : StyleFieldDataBean() {


    /**
     * 默认图标地址
     */
    var defaultIcon: String = ""

    /**
     * 选中态图标地址
     */
    var selectIcon: String = ""

    /**
     * Stays 3 unless the parsed data sets it.
     */
    var sortIndex: Int = 3

    /**
     * 是否是广告
     */
    var isAd = false

    /**
     * 是否是付费
     */
    var isPay = false
}
