package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem

/**
 * 发布成功进入详情页面状态
 * @param creation 作品
 */
data class PublishSuccessState(
    val creation: ColorCommunityItem
) : PageUiState
