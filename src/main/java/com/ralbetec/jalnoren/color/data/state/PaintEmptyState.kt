/*
 * Carries a user's profile and follow, like and fan counts for a paint list with no items.
 */
package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.api.resp.UserInfoResp

data class PaintEmptyState(
    val userInfo: UserInfoResp?,
    val hasFollow: Boolean = false,
    val likeCount: Long = 0,
    val followCount: Int = 0,
    val fansCount: Long = 0,
) : ListUiState<Nothing>
