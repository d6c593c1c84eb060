/*
 * isSuccess is private and exposed only through isSuccess(). That method returns the raw Int, not
 * a Boolean, so callers must compare it with 1 themselves.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep

/**
 * /UserFollow/OfficialFollow：新用户自动关注官方号的结果，isSuccess 为 1 表示成功
 */
@Keep
class OfficialFollowResp {
    private var isSuccess: Int = 0

    var userID: Int = 0

    var nickName: String = ""

    fun isSuccess(): Int = isSuccess

    override fun toString(): String {
        return "OfficialFollowResp(isSuccess=$isSuccess, userID=$userID, nickName='$nickName')"
    }
}
