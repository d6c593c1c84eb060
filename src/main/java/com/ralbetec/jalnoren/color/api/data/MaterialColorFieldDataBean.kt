package com.ralbetec.jalnoren.color.api.data

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.FieldDataBean

/**
 * @Desc 涂色数据实体
 */
@Keep
open class MaterialColorFieldDataBean : FieldDataBean() {

    /**
     * 卡片图标地址
     */
    var icon: String = ""

}
