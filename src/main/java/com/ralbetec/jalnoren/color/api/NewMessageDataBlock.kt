/*
 * Asks the server whether there are messages newer than updateTime. Unless force is set, KidsOnce
 * limits this to one request per minute. It returns null when the request is skipped,
 * unsuccessful, has no data or throws.
 */
package com.ralbetec.jalnoren.color.api

import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.api.resp.MessageNewResp
import jonathanfinerty.once.KidsOnce
import java.util.concurrent.TimeUnit

/**
 * 判断消息列表是否有更新
 */
internal class NewMessageDataBlock(
    private val force: Boolean,
    private val updateTime: Long
) {
    suspend operator fun invoke(): MessageNewResp? {
        // 非强制时一分钟内只请求一次
        if (!force && KidsOnce.beenDone("MessageRequest:hasNewMessage", TimeUnit.MINUTES.toMillis(1))) {
            return null
        }
        // Marked before the request, so even a failed call holds back non-forced checks for a
        // minute.
        KidsOnce.markDone("MessageRequest:hasNewMessage")
        return try {
            val url = DomainRequestManager.getDomainUrl("/BabyColour/Message/HasNew")
            val response = CommunityRequestManager.remoteService
                .hasNewMessage(url, updateTime)
            if (response.isSuccess && response.data != null) {
                response.data
            } else {
                null
            }
        } catch (e: Exception) {
            // The error is logged and swallowed, so callers see null just as for a skipped
            // request.
            KidsLogUtil.printStackTrace(e, false)
            null
        }
    }
}
