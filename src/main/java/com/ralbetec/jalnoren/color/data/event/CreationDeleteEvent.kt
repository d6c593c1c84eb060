package com.ralbetec.jalnoren.color.data.event

/**
 * 删除作品事件
 */
data class CreationDeleteEvent(val category: Int, val creationId: String)
