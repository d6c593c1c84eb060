package com.ralbetec.jalnoren.color.data.event

import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerPaintItem

/**
 * 贴纸绘画打开事件
 */
data class StickerPaintOpenEvent(val item: DiyStickerPaintItem)
