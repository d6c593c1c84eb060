package com.ralbetec.jalnoren.color.data.data

/**
 * 贴纸涂色数据（作品或模板）标记接口
 */
interface IStickerPaintData
