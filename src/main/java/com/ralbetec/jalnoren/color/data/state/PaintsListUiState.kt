package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.api.resp.UserInfoResp
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem

/**
 * 作品列表页面状态
 */
data class PaintsListUiState(
    val totalLike: Long,
    val paintCount: Int,
    val userInfo: UserInfoResp?,//个人信息
    val data: List<MyPublishedCreationItem>,
    val followCount: Int,//关注个数
    val fansCount: Long,//粉丝个数
    val hasFollow: Boolean,//是否已经关注了
    val hasCache: Boolean,//是否有缓存的数据需要展示
    val hasMoreData: Boolean,//是否有更多数据需要展示
) : ListUiState<MyPublishedCreationItem>
