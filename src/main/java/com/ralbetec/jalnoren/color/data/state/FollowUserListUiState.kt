package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.data.item.CommunityUserItem

/**
 * UI state for FollowUserList screen.
 * Contains the complete follow list and current scroll target.
 */
data class FollowUserListUiState(
    /** 完整关注用户列表 */
    val data: List<CommunityUserItem>,
    val hasMoreData: Boolean,
    /** 是否使用缓存数据 */
    val hasCache: Boolean = false,
    /** 是否是更新数据刷新 */
    val isUpdateData: Boolean = false,
    /** 当前滚动目标位置（-1 表示无滚动目标） */
    val pendingScrollTargetPosition: Int = -1,
) : ListUiState<CommunityUserItem>
