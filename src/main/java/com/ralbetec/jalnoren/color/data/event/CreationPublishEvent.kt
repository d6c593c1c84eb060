package com.ralbetec.jalnoren.color.data.event

/**
 * 创作侧发布作品事件
 */
data class CreationPublishEvent(val categoryId: Int)
