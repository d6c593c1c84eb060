package com.ralbetec.jalnoren.color.data.event

/**
 * 用户点赞作品点赞数修改事件
 */
data class CreationItemLikeNumEvent(val payload: Map<String, String>)
