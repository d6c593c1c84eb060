/*
 * Holds the total like count, which stays 0 until a response sets it.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep

/**
 * /Message/TotalLike：作品累计获赞数
 */
@Keep
class MessageCountResp {
    var totalLike: Int = 0

    override fun toString(): String {
        return "MessageCountResp(totalLike=$totalLike)"
    }
}
