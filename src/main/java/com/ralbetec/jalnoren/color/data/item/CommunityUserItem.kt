/*
 * Immutable user entry for community lists, built from a FollowUserBean by the of factory, which
 * turns the bean's integer flags into booleans.
 */
package com.ralbetec.jalnoren.color.data.item

import com.ralbetec.jalnoren.color.api.bean.FollowUserBean
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum

data class CommunityUserItem(
    val userId: Int,
    val nickname: String,
    val deviceId: String,
    val header: AvatarDataEnum,
    val isFollow: Boolean = false,
    val isMutual: Boolean = false,
    val pendantID: String = "",
    val isAppRight: Int
) {
    companion object {
        /**
         * Lets Java callers use CommunityUserItem.of directly.
         */
        @JvmStatic
        fun of(bean: FollowUserBean): CommunityUserItem {
            // isFollow and isMutual are true only for exactly 1, so 0, 2 or -1 all give false,
            // while isAppRight is copied unchanged as an Int.
            return CommunityUserItem(
                userId = bean.userID,
                nickname = bean.nickName,
                deviceId = bean.deviceID,
                header = AvatarDataEnum.getAvatarData(bean.headerID),
                isFollow = bean.isMyFollow() == 1,
                isMutual = bean.isMutual() == 1,
                pendantID = bean.pendantID,
                isAppRight = bean.isAppRight()
            )
        }
    }
}
