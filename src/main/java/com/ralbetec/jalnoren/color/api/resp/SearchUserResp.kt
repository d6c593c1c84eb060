package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep

/**
 * 用户搜索返回
 */
@Keep
data class SearchUserResp(val userInfos: List<UserInfoResp>)
