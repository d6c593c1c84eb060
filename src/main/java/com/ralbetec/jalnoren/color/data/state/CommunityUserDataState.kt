/*
 * Holds a page of community users plus a count, a cache-origin flag and a more-pages flag.
 */
package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.data.item.CommunityUserItem

data class CommunityUserDataState(
    val data: List<CommunityUserItem>,
    val count: Int,
    val isCache: Boolean, // 数据是否来自缓存
    val hasMoreData: Boolean // 是否还有更多数据
) : PagerDataState<CommunityUserItem>
