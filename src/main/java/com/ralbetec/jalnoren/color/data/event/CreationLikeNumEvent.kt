package com.ralbetec.jalnoren.color.data.event

/**
 * 作品点赞数修改事件
 */
data class CreationLikeNumEvent(val hasDiff: Boolean)
