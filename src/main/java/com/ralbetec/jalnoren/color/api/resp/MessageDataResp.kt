/*
 * Holds the message items returned for a message list query.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.data.item.MessageDataItem

@Keep
class MessageDataResp(
    val msgList: List<MessageDataItem>
)
