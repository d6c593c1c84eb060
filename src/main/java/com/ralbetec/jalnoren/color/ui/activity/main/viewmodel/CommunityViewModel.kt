/*
 * Drives a community list for one category by collecting three repository flows (first-screen
 * load, pull-to-refresh and paging) and turning each emitted PagerDataState into values on two
 * StateFlows: communityUiStateFlow for the whole list and loadMoreUiStateFlow for the paging
 * footer. All collection runs in a self-managed main-thread scope that is rebuilt if cancelled.
 * The categoryId stored by loadInitData is reused by refresh, paging and the delete-event filter,
 * so loadInitData is expected to run first; until then it stays -1. Bus events start an auto
 * refresh, retry a failed first load when the network returns, and drop deleted creations from the
 * list.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.viewmodel

import androidx.lifecycle.ViewModel
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.data.event.CreationDeleteEvent
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.state.ListDataState
import com.ralbetec.jalnoren.color.data.state.ListEmptyState
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreData
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreError
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreFinal
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreLoading
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreNone
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreUiState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListSwiperLoadingState
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.util.safeCancel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 涂色社区的 ViewModel
 */
class CommunityViewModel : ViewModel() {
    /** 自管理的协程作用域，被取消后会在下次使用时重新创建 **/
    private var _viewModelScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Only the first-screen load is tracked here, so a new loadInitData call can cancel the
     * previous one; refresh and paging launches are not stored.
     */
    private var initLoadJob: Job? = null

    /** 判断最近一次数据是否加载成功 **/
    private var isLoadDataSuccess = false

    /** 记录最近一次加载数据的分类 **/
    var categoryId = -1

    /** 首屏加载 */
    val communityUiStateFlow: MutableStateFlow<ListUiState<ColorCommunityItem>>
    /** 分页加载 */
    val loadMoreUiStateFlow: MutableStateFlow<ListLoadMoreUiState<ColorCommunityItem>>

    /**
     * Both flows are created before the bus handlers register, so any handler that fires sees
     * initialised flows.
     */
    init {
        communityUiStateFlow = MutableStateFlow(ListLoadingState)
        loadMoreUiStateFlow = MutableStateFlow(ListLoadMoreNone)
        // An API refresh request becomes an auto refresh only while the device is connected;
        // offline it is ignored.
        KidsRxBus.register<Any>(this, KidsEvent.API_REFRESH) {
            if (KidsNetUtil.isConnect()) {
                refreshData(true)
            }
        }
        // Retries the first load with the last requested category only while no full Data result
        // has arrived; showing memory-cached data does not count as a success, so the retry still
        // happens.
        KidsRxBus.register<Boolean>(this, KidsEvent.NET_WIFI) {
            // 如果网络可用，且未加载数据则，重新加载一次数据
            if (KidsNetUtil.isConnect() && !isLoadDataSuccess) {
                loadInitData(categoryId)
            }
        }

        // 删除创作的时候移除对应数据
        KidsRxBus.register(this, CreationDeleteEvent::class.java) {
            // 不是当前分类那么就退出
            if (it.category != categoryId) return@register
            // Deletions from other categories are filtered out above, so only the shown list is
            // changed.
            onCreationDeleted(it.creationId)
        }
    }

    /**
     * 获取ViewModel的协程作用域
     */
    private val viewModelScope: CoroutineScope
        get() {
            // Recreates the scope after it has been cancelled, for example by onCleared.
            // SupervisorJob keeps one failing load from cancelling the others, and Main.immediate
            // means state updates happen on the main thread.
            if (_viewModelScope.isActive) return _viewModelScope
            _viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            return _viewModelScope
        }

    /**
     * 移除已删除的创作
     */
    private fun onCreationDeleted(creationId: String) {
        // Works only when the list currently holds data; in loading, error, empty or swiper states
        // a deletion is ignored.
        val currentState = communityUiStateFlow.value
        if (currentState is ListDataState<ColorCommunityItem>) {
            val removeIndex = currentState.data
                .indexOfFirst { it.creationId == creationId }
            // 找不到那么就退出
            if (removeIndex < 0) return
            // Copies before removing so the previous state's list is left unchanged. For example,
            // three items with the target at index 1 leave two items and keep the old hasMoreData.
            val data = currentState.data.toMutableList()
            data.removeAt(removeIndex)
            // 数据为空那么就没有数据
            if (data.isEmpty()) {
                // Removing the last item switches to the empty state even if more pages were
                // available.
                communityUiStateFlow.value = ListEmptyState.of()
                return
            }
            communityUiStateFlow.value = ListDataState(
                data = data,
                hasMoreData = currentState.hasMoreData,
                isUpdateData = true,
            )
        }
    }

    /**
     * 加载首页数据
     */
    fun loadInitData(categoryId: Int, memoryCache: Boolean = false) {
        // 触发首屏加载的时候需要先记录分类
        this.categoryId = categoryId
        // 取消之前的默认加载
        initLoadJob.safeCancel()
        // Each emission of the repository flow is applied in order until the flow completes or
        // this job is cancelled.
        initLoadJob = viewModelScope.launch {
            MainCommunityRepository.loadInitDataFlow(
                categoryId = categoryId,
                memoryCache = memoryCache,
            ).collect { state ->
                applyInitState(state)
            }
        }
    }

    /**
     * 刷新数据
     * @param isAutoRefresh 是否为自动刷新
     */
    fun refreshData(isAutoRefresh: Boolean = false) {
        viewModelScope.launch {
            // Uses the stored categoryId, not a parameter, so it refreshes whichever category was
            // last loaded.
            MainCommunityRepository.refreshDataFlow(
                categoryId = categoryId,
                isAutoRefresh = isAutoRefresh,
            ).collect { state ->
                applySwiperState(state)
            }
        }
    }

    /**
     * 加载更多数据
     */
    fun loadMoreData() {
        viewModelScope.launch {
            MainCommunityRepository.loadMoreDataFlow(
                categoryId = categoryId,
            ).collect { state ->
                applyLoadMoreState(state)
            }
        }
    }

    /**
     * 处理首页加载数据的状态
     */
    private fun applyInitState(state: PagerDataState<ColorCommunityItem>) {
        when (state) {
            is PagerDataState.Loading -> {
                communityUiStateFlow.value = ListLoadingState
            }

            is PagerDataState.Empty -> {
                communityUiStateFlow.value = ListEmptyState.of()
            }

            is PagerDataState.Error -> {
                // hasNet separates a server failure from having no network; both branches show the
                // same text as the error state and as a toast.
                if (state.hasNet) {
                    val e = BBModuleManager.getContext().getString(R.string.common_server_error)
                    communityUiStateFlow.value = ListErrorState(e)
                    KidsToastUtil.showToastShort(R.string.common_server_error)
                } else {
                    val e = BBModuleManager.getContext().getString(R.string.mvp_net_error)
                    communityUiStateFlow.value = ListErrorState(e)
                    KidsToastUtil.showToastShort(R.string.mvp_net_error)
                }
            }

            is PagerDataState.Data -> {
                // Only a full Data result clears the NET_WIFI retry condition.
                isLoadDataSuccess = true
                communityUiStateFlow.value = ListDataState(
                    data = state.data,
                    hasMoreData = state.hasMoreData,
                )
            }

            is PagerDataState.MemoryData -> {
                // Cached data is always marked as having more pages, whatever the repository
                // knows.
                communityUiStateFlow.value = ListDataState(
                    data = state.data,
                    hasMoreData = true,
                )
            }

            else -> Unit
        }
    }

    /**
     * 处理刷新触发的状态
     */
    private fun applySwiperState(state: PagerDataState<ColorCommunityItem>) {
        when (state) {
            is PagerDataState.Loading -> {
                // The swiper states replace the current ListDataState, so while a refresh is
                // running, deletions and appended pages (which both need a ListDataState) are not
                // applied to the list.
                communityUiStateFlow.value = ListSwiperLoadingState(true)
            }

            is PagerDataState.None, PagerDataState.Empty -> {
                communityUiStateFlow.value = ListSwiperLoadingState(false)
            }

            is PagerDataState.Data -> {
                communityUiStateFlow.value = ListDataState(
                    data = state.data,
                    hasMoreData = state.hasMoreData,
                )
            }

            is PagerDataState.Error -> {
                // A failed refresh ends on a swiper state rather than restoring the earlier list
                // data.
                communityUiStateFlow.value = ListSwiperLoadingState(false)
                if (state.hasNet) {
                    KidsToastUtil.showToastShort(R.string.common_server_error)
                } else {
                    KidsToastUtil.showToastShort(R.string.mvp_net_error)
                }
            }

            else -> Unit
        }
    }

    /**
     * 处理加载更多数据的状态
     */
    private fun applyLoadMoreState(state: PagerDataState<ColorCommunityItem>) {
        when (state) {
            is PagerDataState.Loading -> {
                loadMoreUiStateFlow.value = ListLoadMoreLoading.of()
            }

            is PagerDataState.Empty -> {
                KidsToastUtil.showToastShort(R.string.color_community_empty)
                loadMoreUiStateFlow.value = ListLoadMoreFinal.of()
            }

            is PagerDataState.Data -> {
                // Appends the new page to the current list; for example, 20 shown items plus a
                // page of 10 gives 30. If the list is not in a data state, the page is dropped,
                // but the footer state below is still set.
                val currentState = communityUiStateFlow.value
                if (currentState is ListDataState<ColorCommunityItem>) {
                    communityUiStateFlow.value = ListDataState(
                        data = currentState.data.toMutableList() + state.data,
                        hasMoreData = state.hasMoreData,
                        isUpdateData = true,
                    )
                }
                // The footer carries no items and always reports more data; the list itself holds
                // the real hasMoreData.
                loadMoreUiStateFlow.value = ListLoadMoreData(
                    data = emptyList(),
                    hasMoreData = true,
                )
            }

            is PagerDataState.Error -> {
                if (state.hasNet) {
                    KidsToastUtil.showToastShort(R.string.common_server_error)
                } else {
                    KidsToastUtil.showToastShort(R.string.mvp_net_error)
                }
                loadMoreUiStateFlow.value = ListLoadMoreError(state.e)
            }

            else -> Unit
        }
        // Runs after every branch, so each footer state is followed at once by ListLoadMoreNone.
        // StateFlow keeps only its latest value, so a collector that does not run between the two
        // assignments sees only None.
        loadMoreUiStateFlow.value = ListLoadMoreNone
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the three bus handlers registered in init.
        KidsRxBus.unregisterAll(this)
        // 取消所有的viewModelScope
        _viewModelScope.cancel()
    }
}
