package com.ralbetec.jalnoren.color.data.bean

import androidx.annotation.Keep

/**
 * 消息用户实体
 */
@Keep
data class CommunityMsgUserBean(
    val nickName: String = "",  //昵称
    val headerID: Int = 0,  //头像框 ID
    val deviceID: String? = null,  //用户的设备 ID
    val followType: Int = 0  //关注类型，默认为 0
)
