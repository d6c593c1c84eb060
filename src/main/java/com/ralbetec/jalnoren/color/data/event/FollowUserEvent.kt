package com.ralbetec.jalnoren.color.data.event

/**
 * 关注用户或取消关注用户事件
 */
data class FollowUserEvent(val userId: Int, val newFollowState: Boolean)
