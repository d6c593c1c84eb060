/*
 * Carries the number of new fans and a list of those fans. Both fields are mutable and start at
 * zero and an empty list.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep

@Keep
class NewFansMsgResp {
    /**
     * new fans count
     */
    var newFansCount: Int = 0

    /**
     * 新关注用户推送
     */
    var fans: List<Fans> = listOf()

    override fun toString(): String {
        return "NewFansMsgResp(newFansCount=$newFansCount, fans=$fans)"
    }

    /**
     * Each fan starts with user id 0 and an empty nickname.
     */
    @Keep
    class Fans {
        /**
         * user id
         */
        var userID: Int = 0

        /**
         * nick name
         */
        var nickName: String = ""
        override fun toString(): String {
            return "Fans(userID=$userID, nickName='$nickName')"
        }
    }
}
