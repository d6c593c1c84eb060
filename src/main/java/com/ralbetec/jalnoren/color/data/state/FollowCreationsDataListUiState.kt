/*
 * List UI state for followed creations that adds isUpdateData, which defaults to false like the
 * cache and more-data flags.
 */
package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem

data class FollowCreationsDataListUiState(
    val data: List<ColorCommunityItem>,
    val hasFollow: Boolean,
    val isCache: Boolean = false, // 数据是否来自缓存
    val hasMoreData: Boolean = false,
    val isUpdateData: Boolean = false
) : ListUiState<ColorCommunityItem>
