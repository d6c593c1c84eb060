package com.ralbetec.jalnoren.color.api.data

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.FieldDataBean

/**
 * Desc: 创角素材数据实体
 */
@Keep
open class DiyFieldDataBean : FieldDataBean() {
    /**
     * 是否是广告
     */
    var isAd = false

    /**
     * 是否是付费
     */
    var isPay = false

    /**
     * 预览资源
     */
    var cover = ""

    /**
     * 实体资源
     */
    var fileUrl = ""
}
