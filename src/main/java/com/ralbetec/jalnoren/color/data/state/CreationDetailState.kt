/*
 * Wraps a creation detail response with flags for authorship, original painting existence and
 * cache origin.
 */
package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp

data class CreationDetailState(
    val data: CommunityDetailResp,
    val isSelfCreation: Boolean, // 是否是自己的创作
    val paintExists: Boolean = true, // 原画作是否存在
    val isCache: Boolean = false
) : PageUiState
