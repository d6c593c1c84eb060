package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep

/**
 *
 *@Description 查询是否有新的消息读取请求返回
 */
@Keep
data class MessageNewResp(
    /**
     * 是否有新消息(0:无,1:有)
     */
    val hasNew: Int,
    /**
     * 新消息数量
     */
    val newMsgCount: Int
) {
    /**
     * has new message
     */
    val hasNewMessage: Boolean
        get() = hasNew == 1 && newMsgCount > 0
}
