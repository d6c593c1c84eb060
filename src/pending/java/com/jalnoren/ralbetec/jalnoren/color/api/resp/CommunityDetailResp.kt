/*
 * Read-only details of one community entry: author, cover URL and size, a Long like count, and the
 * users who liked it.
 */
package com.jalnoren.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.jalnoren.ralbetec.jalnoren.color.data.bean.CommunityUserBean

@Keep
class CommunityDetailResp(
    val id: String,
    val nickName: String,
    val headerID: Int,
    val coverUrl: String,
    val likeNum: Long,
    val coverWidth: Int,
    val coverHeight: Int,
    val likeUsers: List<CommunityUserBean>,
)
