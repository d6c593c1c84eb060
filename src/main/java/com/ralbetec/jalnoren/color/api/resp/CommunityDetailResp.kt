/*
 * Detail of one community post: the author, the cover image and its size, the like count and the
 * users who liked it. When omitted at construction, diyType and isMyFollow are 0 and pendantID is
 * an empty string.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.data.bean.CommunityMsgUserBean

@Keep
data class CommunityDetailResp(
    val id: String,
    val userID: Int,
    val nickName: String,
    val paintID: String?,
    val deviceID: String?,
    val headerID: Int,
    val coverUrl: String,
    val likeNum: Long,
    val coverWidth: Int,
    val coverHeight: Int,
    val likeUsers: List<CommunityMsgUserBean>,
    val diyType: Int = 0,
    val isMyFollow:Int = 0,
    val pendantID:String? = ""
)
