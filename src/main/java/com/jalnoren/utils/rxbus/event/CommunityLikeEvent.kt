package com.jalnoren.utils.rxbus.event

/**
 * @FileDescription:社区点赞事件
 */
data class CommunityLikeEvent(
    val creationId: String,
    val isLike: Boolean,
    val likeNum: Long,
)
