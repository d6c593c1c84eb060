package com.ralbetec.jalnoren.color.repository

import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import com.ralbetec.jalnoren.network.exception.ServerErrorException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 刷新社区某个标签下分页的数据，为确保数据唯一性，分页数据都会存于内置缓存里，刷新数据时，会清空缓存
 *
 * @param categoryId 分类ID
 * @param isAutoRefresh 是否接口自动刷新
 * @return Flow<PagerDataState<ColorCommunityItem>> 带状态的数据流
 */
fun refreshCommunityPage(
    categoryId: Int,
    isAutoRefresh: Boolean,
): Flow<PagerDataState<ColorCommunityItem>> = flow {
    if (!KidsNetUtil.isConnect()) {
        emit(PagerDataState.Error(ServerErrorException(), true))
        return@flow
    }
    // 加载中
    emit(PagerDataState.Loading)
    try {
        val dataState = MainCommunityRepository.requestCommunityPageData(
            categoryId = categoryId,
            isAutoRefresh = true,
        )
        if (dataState is PagerDataState.Data<ColorCommunityItem>) {
            // 添加到新的缓存
            MainCommunityRepository.communityDataMap[categoryId] = dataState.data.toMutableList()
            // 对比是否为相同的数据
            val orgHashCode = MainCommunityRepository.lastRefreshDataHashCode[categoryId]
            // The fingerprint is the hash of the list's JSON, so a reordered list usually counts
            // as changed. It is stored before the comparison, so the next refresh compares against
            // this one.
            val newHashCode = KidsGsonUtil.toJson(dataState.data).hashCode().toString()
            MainCommunityRepository.lastRefreshDataHashCode[categoryId] = newHashCode
            // Only an auto refresh turns unchanged data into Empty. On the first refresh the
            // stored value is null and never matches.
            if (isAutoRefresh && orgHashCode == newHashCode) {
                KidsLogUtil.d(KidsLogTag.Community, "接口自动刷新，社区数据无变化，不重复渲染数据（用户发布的作品可能依旧在第一个）")
                // 数据无变化
                emit(PagerDataState.Empty)
                return@flow
            }
        }
        // 加载完成
        emit(dataState)
    } catch (e: Exception) {
        KidsLogUtil.printStackTrace(e)
        // 请求失败
        emit(PagerDataState.Error(e))
    }
}
