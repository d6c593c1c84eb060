package com.ralbetec.jalnoren.color.data.data

import com.ralbetec.jalnoren.color.data.bean.ISticker

/**
 * 贴纸涂色数据（用户作品或模板），可作为贴纸放入贴纸列表
 */
interface IStickerPaintData : ISticker
