package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem

/**
 * UI state for FollowCreations empty states.
 */
data class FollowCreationsEmptyUiState(val hasFollow: Boolean) : ListUiState<ColorCommunityItem>
