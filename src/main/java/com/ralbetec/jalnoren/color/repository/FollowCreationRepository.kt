/*
 * Supplies the paged feed of creations from followed users, the list of followed users with
 * updates, and the count of new items since the last request. A PagerLoadStateEngine drives the
 * paging by calling requestFollowCreations. That flow emits Loading, then an optional cached first
 * page, then a network data, empty or error result. The callbacks in loadInitData, loadMoreData
 * and refreshData turn those results into the engine's page and load-more state flows. A stored
 * last-request time links the loads to requestNewDataCount, which asks the server how many items
 * are new since that time and keeps the answer in lastFollowNewData.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.net.cache.RequestKeyBuilder
import com.ralbetec.jalnoren.color.util.DataConvertHelper.toCommunityItem
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.getAsync
import com.jalnoren.utils.sp.setAsync
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.NoNetException
import com.ralbetec.jalnoren.color.api.resp.CommunityFollowDataResp
import com.ralbetec.jalnoren.color.api.resp.FollowCreationNewResp
import com.ralbetec.jalnoren.color.api.resp.FollowUserListResp
import com.ralbetec.jalnoren.color.api.resp.OfficialFollowResp
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.data.state.FollowCreationsData
import com.ralbetec.jalnoren.color.data.state.FollowCreationsDataListUiState
import com.ralbetec.jalnoren.color.data.state.FollowCreationsEmpty
import com.ralbetec.jalnoren.color.data.state.FollowCreationsError
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreError
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreFinal
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreSuccess
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreUiState
import com.ralbetec.jalnoren.color.data.state.ListSwiperLoadingState
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import com.ralbetec.jalnoren.color.util.DataConvertHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * 关注画
 */
class FollowCreationRepository {

    /**
     * Holds the cached copy of the first page; only page 1 is ever read from or written to it.
     */
    private val cacheSource = NetCacheSource()

    //关注画最后一次最新数据更新数量
    private val _lastFollowNewData = MutableStateFlow<FollowCreationNewResp?>(null)
    /**
     * Holds the latest response of requestNewDataCount and stays null until that method first
     * returns.
     */
    val lastFollowNewData: MutableStateFlow<FollowCreationNewResp?> = _lastFollowNewData

    /**
     * Starts as a default FollowUserListResp and is replaced only when
     * requestFollowUsersUpdateList succeeds, so a failure keeps the previous value.
     */
    val followUsersUpdate = MutableStateFlow(FollowUserListResp())

    /**
     * The engine owns the page and load-more states and passes its page numbers unchanged to
     * requestFollowCreations.
     */
    private val followCreationLoadStateEngine = object : PagerLoadStateEngine<ColorCommunityItem>() {
        override suspend fun requestPage(page: Int): Flow<PagerDataState<ColorCommunityItem>> {
            return requestFollowCreations(page)
        }
    }

    /**
     * The key always names page 1 with size 50 whatever page is requested, so it identifies only
     * the cached first page.
     */
    private fun buildCacheKey(): String {
        return RequestKeyBuilder.newBuilder()
            .path("/BabyColour/UserFollow/FollowPaints")
            .param("pageIndex", "1")
            .param("pageSize", "50")
            .build()
    }

    /**
     * 请求关注的最新创作
     */
    private fun requestFollowCreations(pageIndex: Int): Flow<PagerDataState<ColorCommunityItem>> {
        return flow<PagerDataState<ColorCommunityItem>> {
            val cacheKey = buildCacheKey()
            // Records whether cached data was shown, which decides both whether to try the network
            // and whether a network failure is reported.
            var cacheEmitted = false

            // 仅第一页尝试读取缓存
            if (pageIndex == 1) {
                cacheSource.loadCache<CommunityFollowDataResp>(cacheKey, CommunityFollowDataResp::class.java)
                    .onSuccess { cachedResp ->
                        if (cachedResp.paints.isNotEmpty()) {
                            val cacheData = cachedResp.paints.map { it.toCommunityItem() }
                            emit(FollowCreationsData(cacheData, cachedResp.hasFollowState, isCache = true))
                            cacheEmitted = true
                        }
                    }
            }

            // When a cached page was emitted, the request is tried even if isConnect reports
            // offline.
            if (KidsNetUtil.isConnect() || cacheEmitted) {
                try {
                    // Server pages count from zero, so engine page 1 is sent as 0.
                    val resp = CommunityRequestManager.followCreatesData(pageIndex - 1)
                    if (pageIndex == 1) {
                        // Every page 1 response overwrites the cache, including one with no
                        // paints.
                        cacheSource.saveCache(cacheKey, resp)
                    }
                    if (resp.paints.isNotEmpty()) {
                        val data = resp.paints.map { it.toCommunityItem() }
                        // A page with 12 or more items is taken to have more after it; for
                        // example, 11 items sets hasMoreData to false.
                        emit(FollowCreationsData(data, resp.hasFollowState, hasMoreData = data.size >= 12))
                    } else {
                        emit(FollowCreationsEmpty(resp.hasFollowState))
                    }
                } catch (e: Exception) {
                    KidsLogUtil.printStackTrace(e, false)
                    // When the cache was already shown, the error is only logged, so the cached
                    // list stays as the visible result.
                    if (!cacheEmitted) {
                        emit(FollowCreationsError(e, KidsNetUtil.isConnect()))
                    }
                }
            } else {
                // Reached only when there is no connection and no cached page was emitted.
                emit(FollowCreationsError(NoNetException(), KidsNetUtil.isConnect()))
            }
        }.onStart { emit(PagerDataState.Loading) }.catch {
            emit(FollowCreationsError(it))
        }.flowOn(Dispatchers.IO)
    }

    private suspend fun requestFollowUsersUpdateList() {
        try {
            // Exceptions are printed and ignored, so the initial load continues even when this
            // list fails.
            this.followUsersUpdate.value = CommunityRequestManager.followUsersUpdate()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 关注的creation的加载更多状态
     */
    val followCreationLoadMoreState: StateFlow<ListLoadMoreUiState<ColorCommunityItem>>
        get() = followCreationLoadStateEngine.loadMoreState
    /**
     * 关注的creation最新数据更新列表状态
     */
    val followListState: StateFlow<ListUiState<ColorCommunityItem>>
        get() = followCreationLoadStateEngine.pageState

    /**
     * 加载初始数据
     */
    suspend fun loadInitData() {
        requestFollowUsersUpdateList()
        // This is captured before the load starts, so the toast below reflects the previous count
        // request, not the one made in the callback.
        val lastFollowNewData = lastFollowNewData.value
        // The time is saved before loading, so the count requested in the callback is measured
        // from this moment.
        SpKeyColor.LastRequestFollowMills.setAsync(System.currentTimeMillis())
        followCreationLoadStateEngine.loadInitData { result, state ->
            when (result) {
                is FollowCreationsData -> {
                    state.value = result.toListUiState()
                    // The flow can deliver cache and then network data, so this callback may run
                    // twice. Only the network result requests the count and may show the toast.
                    if (result.isCache) return@loadInitData
                    //每次刷新需请求新数据个数
                    requestNewDataCount()
                    //有数据更新才toast
                    if (lastFollowNewData?.hasNewState == true) {
                        KidsToastUtil.showToastShort(R.string.color_community_content_update)
                    }
                }

                is FollowCreationsEmpty -> state.value = result.toListUiState()

                is FollowCreationsError -> state.value =
                    ListErrorState(BBModuleManager.getContext().getString(R.string.color_community_follow_channel_failure))

                else -> {}
            }
        }
    }

    /**
     * 加载下一页数据
     */
    suspend fun loadMoreData() {
        followCreationLoadStateEngine.loadMoreData { result, pageState, loadMoreState ->
            when (result) {
                is FollowCreationsData -> {
                    // If the page already holds data, the new items are appended to the end of it.
                    val state = pageState.value
                    if (state is FollowCreationsDataListUiState) {
                        val updateState = state.copy(
                            data = state.data + result.data,
                            isUpdateData = true
                        )
                        pageState.value = updateState
                        // This returns true and leaves loadMoreState unchanged.
                        return@loadMoreData true
                    }
                    // This is reached only when the current page state is not a
                    // FollowCreationsDataListUiState.
                    loadMoreState.value = ListLoadMoreSuccess(result.hasMoreData)
                }

                is FollowCreationsEmpty -> loadMoreState.value = ListLoadMoreFinal.of()
                is FollowCreationsError -> loadMoreState.value = ListLoadMoreError()
                else -> {}
            }
            // Every branch except the append returns false.
            false
        }
    }

    /**
     * 官方关注
     */
    suspend fun officialFollow(): OfficialFollowResp? {
        return try {
            val resp =CommunityRequestManager.officialFollow()
            // A value of 1 marks success; any other value, or a thrown exception, yields null.
            if (resp.isSuccess() == 1) {
                resp
            } else null
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
            null
        }
    }

    /**
     * 刷新数据
     */
    suspend fun refreshData() {
        // The count is requested before the new time is saved, so it measures items since the
        // previous request, and the toast flag below uses this result.
        requestNewDataCount()
        SpKeyColor.LastRequestFollowMills.setAsync(System.currentTimeMillis())
        val followNewData = lastFollowNewData.value
        // The flag is computed once before the refresh, so every data result in the callback uses
        // the same value.
        val hasNewState = followNewData != null && followNewData.hasNewState
        followCreationLoadStateEngine.refreshData(function = { result, state ->
            when (result) {
                is FollowCreationsData -> {
                    state.value = result.toListUiState()
                    if (hasNewState) {
                        KidsToastUtil.showToastShort(R.string.color_community_content_update)
                    }
                }

                is FollowCreationsEmpty -> {
                    state.value = result.toListUiState()
                }

                is FollowCreationsError -> {
                    KidsToastUtil.showToastShort(R.string.color_community_follow_channel_failure)
                    // Unlike loadInitData, an error here shows a toast and only ends the swipe
                    // loading, instead of setting an error state.
                    state.value = ListSwiperLoadingState(false)
                }

                else -> {}
            }
        })
    }

    /**
     * 获取更新的数量
     */
    suspend fun requestNewDataCount(): FollowCreationNewResp? {
        // A stored 0 counts as never requested. The current time is then saved and used, so the
        // first count starts from now.
        var lastRequestTimes = SpKeyColor.LastRequestFollowMills.getAsync<Long>()
        if (lastRequestTimes == 0L) {
            lastRequestTimes = System.currentTimeMillis()
            SpKeyColor.LastRequestFollowMills.setAsync(lastRequestTimes)
        }
        // Network exceptions are not caught here and reach the caller.
        val resp = CommunityRequestManager.followNewCount(lastRequestTimes)
        _lastFollowNewData.value = resp
        return resp
    }
}
