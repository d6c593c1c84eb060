package com.ralbetec.jalnoren.color.data.bean

/**
 * 贴纸标记接口
 */
interface ISticker
