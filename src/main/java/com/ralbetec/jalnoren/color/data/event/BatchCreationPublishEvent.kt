package com.ralbetec.jalnoren.color.data.event

/**
 * 创作侧批量发布更新事件
 */
data class BatchCreationPublishEvent(val categoryIds: List<Int>)
