/*
 * Passes a new-message response to the floating message view as a one-argument function; a null
 * response is dropped and the view is left unchanged.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import com.jalnoren.plugin.color.databinding.ColorActivityPersionalBinding
import com.ralbetec.jalnoren.color.api.resp.MessageNewResp

/**
 * 消息更新处理器
 */
internal class MessageUpdateHandler(
    private val binding: ColorActivityPersionalBinding
) : ((MessageNewResp?) -> Unit) {
    override fun invoke(data: MessageNewResp?) {
        data ?: return
        binding.messageFloating.onMessageUpdate(data)
    }
}
