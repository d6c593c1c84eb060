package com.ralbetec.jalnoren.color.api.data

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.FieldDataBean

/**
 * Desc:图片数据实体
 */
@Keep
open class AvatarWidgetFieldDataBean : FieldDataBean() {
    //是否需要看广告
    var isAd = false

    //是否需要会员
    var isPay = false

    /**
     * 封面图地址
     */
    var cover: String = ""

    /**
     * 动态图地址
     */
    var fileUrl: String = ""
}
