/*
 * Empty followed-creations result that carries only hasFollow, mapped one-to-one onto its empty UI
 * state.
 */
package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem

data class FollowCreationsEmpty(
    val hasFollow: Boolean,
) : PagerDataState<ColorCommunityItem> {

    fun toListUiState(): FollowCreationsEmptyUiState {
        return FollowCreationsEmptyUiState(
            hasFollow = hasFollow
        )
    }
}
