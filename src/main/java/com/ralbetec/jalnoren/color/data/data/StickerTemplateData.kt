package com.ralbetec.jalnoren.color.data.data

import androidx.annotation.Keep

/**
 * 描述：贴纸模板数据 {"paintId":"stk2","drawId":"0_1","savePath":"draw/34/00000000-d3e1-1006-d60a-ea21eff4b004", "isPay":"0"}
 */
@Keep
class StickerTemplateData : IStickerPaintData {
    /**
     * 模板数据id    用来显示缩略图
     */
    val paintId: String = ""

    /**
     * 模板preview url
     */
    var preview: String = ""

    /**
     * 模板数据url
     */
    val packUrl: String = ""

}
