package com.ralbetec.jalnoren.color.data.event

import com.ralbetec.jalnoren.color.data.data.DiyStickerCreationData

/**
 * 创作工具/贴纸创作/保存贴纸作品事件
 */
class StickerCreationEvent(val stickerData: DiyStickerCreationData, val isNew: Boolean)
