/*
 * Holds a page of followed creations with a hasFollow flag and converts it into the matching list
 * UI state.
 */
package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem

data class FollowCreationsData(
    val data: List<ColorCommunityItem>,
    val hasFollow: Boolean,
    val isCache: Boolean = false, // 数据是否来自缓存
    val hasMoreData: Boolean = false,
) : PagerDataState<ColorCommunityItem> {

    /**
     * Copies all four fields across, and isUpdateData keeps its default of false.
     */
    fun toListUiState(): FollowCreationsDataListUiState {
        return FollowCreationsDataListUiState(
            data = data,
            hasFollow = hasFollow,
            isCache = isCache,
            hasMoreData = hasMoreData
        )
    }
}
