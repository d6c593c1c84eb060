/*
 * Builds a cold flow that loads one page of community items for a category and emits Loading, then
 * either the page or an Error. Each page is checked against the items already cached for that
 * category in MainCommunityRepository.communityDataMap. Items whose creationId is already cached
 * are dropped, and the rest are appended to that cache. The cache entry is read, extended and
 * written back in one pass.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import com.ralbetec.jalnoren.network.exception.ServerErrorException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 加载社区某个标签下分页的数据，为确保数据唯一性，分页数据都会存于内置缓存里，刷新数据时，会清空缓存
 *
 * @param categoryId 分类ID
 * @param score 用作分页的标识
 * @return Flow<PagerDataState<ColorCommunityItem>> 带状态的数据流
 */
fun loadCommunityPage(
    categoryId: Int,
    score: String,
): Flow<PagerDataState<ColorCommunityItem>> = flow {
    // When offline, the flow emits only an Error carrying a ServerErrorException and the flag
    // true, skips Loading, and stops.
    if (!KidsNetUtil.isConnect()) {
        emit(PagerDataState.Error(ServerErrorException(), true))
        return@flow
    }
    // 加载中
    emit(PagerDataState.Loading)
    try {
        var dataState = MainCommunityRepository.requestCommunityPageData(
            categoryId = categoryId,
            score = score,
        )
        if (dataState is PagerDataState.Data<ColorCommunityItem>) {
            val data = dataState.data
            // Works on a copy of the cached list and stores it back below; a category with no
            // entry starts from an empty list.
            val allDataList = MainCommunityRepository.communityDataMap[categoryId]?.toMutableList() ?: ArrayList()
            val orgList = data.toMutableList()
            val orgSize = orgList.size
            var needFilter = false
            val iterator = orgList.iterator()
            // Drops each new item whose creationId matches any cached item. For example, cached
            // ids {1, 2} and a page {2, 3} leave {3}. Repeats inside the same page stay, because
            // only cached items are compared.
            while (iterator.hasNext()) {
                val item = iterator.next()
                for (old in allDataList) {
                    if (old.creationId == item.creationId) {
                        // 已有该 id 的数据，从列表中过滤掉
                        iterator.remove()
                        needFilter = true
                        break
                    }
                }
            }
            // The state is copied only when something was removed, so an unchanged page keeps its
            // original state object.
            if (needFilter) {
                // 改为过滤后的数据
                dataState = dataState.copy(data = orgList)
                KidsLogUtil.d(
                    KidsLogTag.Community,
                    "社区分页，存在重复数据，已过滤 orgSize = %s, newSize = %s",
                    orgSize,
                    allDataList.size,
                )
            }
            // The remaining items are appended in page order, so the cache holds every item
            // emitted for this category.
            allDataList.addAll(orgList)
            MainCommunityRepository.communityDataMap[categoryId] = allDataList
        }
        // 加载完成
        emit(dataState)
    } catch (e: Exception) {
        // Any exception from the request or the filtering becomes an Error without the flag, after
        // Loading was already emitted.
        KidsLogUtil.printStackTrace(e)
        // 请求失败
        emit(PagerDataState.Error(e))
    }
}
