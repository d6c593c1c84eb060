/*
 * Turns the repository's community flows into two LiveData streams for the UI: communityItems
 * carries item lists and loading flags, and communityState carries the load lifecycle.
 * loadCategory stores the category ID and keeps one cancellable collection of the category flow.
 * observeItems and observeState each start their own collection for the categoryId held at call
 * time. All collections run on one main-thread coroutine scope, so the LiveData values are set
 * directly; errors and empty results also show toasts.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.jalnoren.ralbetec.jalnoren.color.repository.ColorRepository
import com.jalnoren.utils.ToastUtils

import result.CommunityResult

import state.CommunityItemsState
import state.CommunityLoadState
import state.CompleteState
import state.EmptyState
import state.ErrorState
import state.IdleState
import state.ItemsData
import state.ItemsLoading
import state.ItemsSuccess
import state.LoadingFlag
import state.LoadingState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.stateIn

/**
 * 社区分类数据的ViewModel
 */
class CommunityViewModel : ViewModel() {

    /**
     * 当前分类ID（设置时只切换，不自动加载）
     */
    var categoryId: Int = -1
    /**
     * Set to true by Empty results, and in observeState to the inverse of hasMore.
     */
    private var endReached: Boolean = false
    private var categoryJob: Job? = null
    /**
     * Marked volatile because ensureScope can swap in a new scope after the old one has been
     * cancelled.
     */
    @Volatile
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    // === LiveData状态管理 ===
    val communityItems = MutableLiveData<CommunityItemsState<ColorCommunityItem>>(ItemsLoading)
    val communityState = MutableLiveData<CommunityLoadState<ColorCommunityItem>>(CompleteState)

    /**
     * Reuses the scope while it is active; once onCleared has cancelled it, builds a fresh
     * SupervisorJob scope, so a later call still launches work.
     */
    private fun ensureScope(): CoroutineScope {
        if (scope.isActive) return scope
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        return scope
    }

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }


    // === 公开API ===
    /**
     * 加载指定分类
     */
    fun loadCategory(categoryId: Int, memoryCache: Boolean = false) {
        this.categoryId = categoryId

        // Cancelling the previous job stops the old category's flow from writing into
        // communityItems after the switch.
        categoryJob?.cancel()
        categoryJob = ensureScope().launch {
            // stateIn keeps collecting the repository flow until this launch is cancelled,
            // which happens when another category is loaded or the scope is cancelled.
            ColorRepository.getCategoryFlow(categoryId, memoryCache)
                .stateIn(this)
                .collect { result ->
                    when (result) {
                        is CommunityResult.Loading -> {
                            communityItems.value = ItemsLoading
                        }

                        is CommunityResult.Empty -> {
                            communityItems.value = IdleState
                            // An empty category is marked as finished, so no further page is
                            // expected.
                            endReached = true
                        }

                        is CommunityResult.Error -> {
                            communityItems.value = IdleState
                            if (result.isServerError) {
                                // Server errors and network errors show different toast messages.
                                ToastUtils.showToast(R.string.common_server_error)
                            } else {
                                ToastUtils.showToast(R.string.mvp_net_error)
                            }
                        }

                        is CommunityResult.ResultSuccess -> {
                            communityItems.value = ItemsData(result.items, result.hasMore)
                        }

                        is CommunityResult.ResultCached -> {
                            // Cached items are always reported with hasMore set to true, so the UI
                            // can still ask for more after showing the cache.
                            communityItems.value = ItemsData(result.items, true)
                        }
                    }
                }
        }
    }

    /**
     * 观察数据和加载状态
     */
    fun observeItems() {
        // The job is not stored, so loadCategory does not cancel it; each call adds another
        // collector.
        ensureScope().launch {
            // Reads categoryId when called, so it should follow loadCategory or a direct
            // assignment; otherwise it uses -1.
            ColorRepository.getItemsFlow(categoryId)
                .collect { result ->
                    when (result) {
                        is CommunityResult.Loading -> {
                            communityItems.value = LoadingFlag(true)
                        }

                        is CommunityResult.ResultPending,
                        CommunityResult.Empty -> {
                            communityItems.value = LoadingFlag(false)
                        }

                        is CommunityResult.ResultSuccess -> {
                            communityItems.value = ItemsData(result.items, result.hasMore)
                        }

                        is CommunityResult.Error -> {
                            communityItems.value = LoadingFlag(false)
                            if (result.isServerError) {
                                ToastUtils.showToast(R.string.common_server_error)
                            } else {
                                ToastUtils.showToast(R.string.mvp_net_error)
                            }
                        }
                    }
                }
        }
    }

    /**
     * 观察社区状态
     */
    fun observeState() {
        ensureScope().launch {
            ColorRepository.getStateFlow(categoryId)
                .collect { result ->
                    when (result) {
                        is CommunityResult.Loading -> {
                            communityState.value = LoadingState
                        }

                        is CommunityResult.Empty -> {
                            ToastUtils.showToast(R.string.color_community_empty)
                            communityState.value = EmptyState
                            endReached = true
                        }

                        is CommunityResult.ResultSuccess -> {
                            // For example, hasMore = false gives endReached = true.
                            endReached = !result.hasMore
                            // Returning from the collect lambda skips the CompleteState write
                            // below, so an empty result stays at EmptyState.
                            if (result.items.isEmpty()) {
                                communityState.value = EmptyState
                                ToastUtils.showToast(R.string.color_community_empty)
                                // 空结果保持EmptyState，不再切换到CompleteState
                                return@collect
                            } else {
                                communityState.value = ItemsSuccess(result.items, true)
                            }
                        }

                        is CommunityResult.Error -> {
                            if (result.isServerError) {
                                ToastUtils.showToast(R.string.common_server_error)
                            } else {
                                ToastUtils.showToast(R.string.mvp_net_error)
                            }
                            // The throwable is passed on in ErrorState before the state is reset
                            // below.
                            communityState.value = ErrorState(result.throwable)
                        }
                    }

                    // Every emission except an empty success ends here. Loading, for example, sets
                    // LoadingState and then CompleteState within the same emission.
                    communityState.value = CompleteState
                }
        }
    }
}
