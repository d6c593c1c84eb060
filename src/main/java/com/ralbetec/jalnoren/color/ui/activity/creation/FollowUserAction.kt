/*
 * Follows the author of the given detail by passing detail.userID and true to the activity's
 * handleFollowUser.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp

/**
 * 关注作品作者的动作，调用 [ColorCreationActivity.handleFollowUser]。
 */
class FollowUserAction(
    private val activity: ColorCreationActivity,
    private val detail: CommunityDetailResp
) : () -> Unit {
    override fun invoke() = activity.handleFollowUser(detail.userID, true)
}
