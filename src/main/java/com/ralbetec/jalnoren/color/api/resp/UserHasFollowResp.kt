/*
 * hasFollow and canShowTips stay private Ints. hasFollowState and canShowFollowTips turn each into
 * a Boolean that is true only for exactly 1, so 0, 2 or any other value reads as false.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep

/**
 * /UserFollow/HasFollow：是否已关注某用户
 */
@Keep
class UserHasFollowResp {
    var userID: Int = 0

    private var hasFollow: Int = 0

    var fansCount: Long = 0

    private var canShowTips: Int = 0

    val hasFollowState: Boolean
        get() = hasFollow == 1

    val canShowFollowTips: Boolean
        get() = canShowTips == 1

    override fun toString(): String {
        return "UserHasFollowResp(userID=$userID, hasFollow=$hasFollow, fansCount=$fansCount, canShowTips=$canShowTips)"
    }
}
