package com.ralbetec.jalnoren.color.data.bean

/**
 * 贴纸分类标记接口
 */
interface IStickerClassify
