/*
 * Emits page states for one creation: first loading, then a cached detail if one exists, then a
 * detail built from the server response. Along the way it copies the server like count into the
 * in-memory lists and the local creation store, and refreshes the cache. It also records the item
 * in the extra map when no in-memory copy existed. A failure produces an error state only if no
 * cached detail was shown.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.managers.UserManager
import com.ralbetec.jalnoren.color.util.DataConvertHelper.toCommunityItem
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.data.state.CreationDetailState
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.manager.CreationManager
import com.ralbetec.jalnoren.color.util.DataConvertHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取创作详细信息：先显示本地缓存的详情，再从服务端获取最新数据并显示
 *
 * 1.获取本地创作数据
 * 2.获取服务端创作数据
 * 3.远程请求的数据显示
 */
internal suspend fun FlowCollector<PageUiState>.collectCreationDetail(creationId: String, categoryId: Int) {
    emit(LoadingState)

    // Set once a cached detail has been emitted, so a later failure leaves that detail on screen
    // instead of replacing it with an error.
    var useCache = false

    try {
        // 获取本地创作数据
        val cacheKey = MainCommunityRepository.buildCommunityCacheKey(creationId)
        val state = MainCommunityRepository.getLocalCommunityDetail(cacheKey)
        if (state is CreationDetailState) {
            emit(state)
            useCache = true
        }

        // 获取服务端创作数据
        val netResponse = CommunityRequestManager.creationDetail(creationId)
        // 用服务端的点赞数更新内存中的同一创作
        var isMemoryOk = false
        // Each matching item across all categories gets the server like count, and a single match
        // is enough to skip the extra-map insert below.
        MainCommunityRepository.communityDataMap.values
            .flatten()
            .filter { it.creationId == creationId }
            .forEach {
                it.likeCount = netResponse.likeNum
                // 内存中数据修改成功
                isMemoryOk = true
            }
        var detail = netResponse
        val isSelf = UserManager.isSelfUserByUserId(netResponse.userID)
        // 本地有作品图片时，详情显示本地图片
        val localImage = CreationManager.getCreationLocalImage(netResponse.id)
        // A null result skips both steps, while an empty string still syncs the like count but
        // keeps the server cover.
        if (localImage != null) {
            if (localImage.isNotEmpty()) {
                detail = netResponse.copy(coverUrl = localImage)
            }
            // 将作品点赞数修改到本地
            CreationManager.updateCreationLikeNum(netResponse.id, netResponse.likeNum)
        }

        // 当前创作对应的主题是否存在
        val paintId = netResponse.paintID.orEmpty()
        val themeItem = ThemeDataHelper.getThemeItem(paintId)
        // The third argument tells whether a theme exists for the creation's paint id, and a null
        // paint id is looked up as an empty string.
        emit(CreationDetailState(detail, isSelf, themeItem != null))

        // 更新创作缓存
        MainCommunityRepository.cacheSource.saveCache(cacheKey, netResponse)
        // 内存中没有该创作时，放入额外数据表
        if (!isMemoryOk) {
            MainCommunityRepository.communityDataExtraMap[netResponse.id] =
                netResponse.toCommunityItem(categoryId)
        }

        // 从服务端获取的创作详情里，自己的头像挂件如果不一致，需要刷新头像挂件
        if (netResponse.userID == UserManager.getUserId() && netResponse.pendantID != UserManager.getAvatarWidget()) {
            KidsLogUtil.d(KidsLogTag.Community, "【头像挂件】当前用户的头像挂件变化，刷新 = ${netResponse.pendantID}")
            withContext(Dispatchers.Main) {
                UserManager.setAvatarWidget(netResponse.pendantID)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        if (!useCache) {
            emit(ErrorState.ofException(e))
        }
    }
}
