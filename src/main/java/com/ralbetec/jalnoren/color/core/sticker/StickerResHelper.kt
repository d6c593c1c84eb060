package com.ralbetec.jalnoren.color.core.sticker

import com.ralbetec.jalnoren.color.core.base.BasePaintResHelper

/**
 * 贴纸涂色的资源：与主题涂色相同的 line/color/origin 图片、区域与腮红
 */
class StickerResHelper : BasePaintResHelper()
