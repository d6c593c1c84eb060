/*
 * Wraps a list of custom sticker paint data as a sticker classify with a fixed name.
 */
package com.ralbetec.jalnoren.color.data.bean

import androidx.annotation.Keep

import com.ralbetec.jalnoren.color.data.data.IStickerPaintData

/**
 * 自定义贴纸分类
 */
@Keep
class CustomStickerClassifyBean(val stickers: List<IStickerPaintData>) : IStickerClassify {

    val name = "custom"

}
