/*
 * Records one DIY sticker creation: its paint and drawing ids, where it is saved, and when it was
 * last edited.
 */
package com.ralbetec.jalnoren.color.data.data

import androidx.annotation.Keep

/**
 * 描述：DIY贴纸创作数据 {"paintId":"stk2","drawId":"0_1","savePath":"draw/34/00000000-d3e1-1006-d60a-ea21eff4b004", "lastUpdateTime":153843632948}
 */
@Keep
class DiyStickerCreationData : IStickerPaintData {
    var paintId: String = ""

    var drawId: String = ""

    var savePath: String = ""

    /**
     * 标识最后一次编辑的时间
     */
    var lastUpdateTime: Long = 0
}
