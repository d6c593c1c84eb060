/*
 * Turns a subclass's stream of page results into UI state for a paged list, with separate paths
 * for the first load, loading more and swipe-to-refresh. Each path calls requestPage and maps
 * every emitted PagerDataState onto two shared flows: pageState for the whole list and
 * loadMoreState for the footer. The first-load and refresh paths reset the page counter to 1.
 * Loading more asks for the next page and moves the counter forward only after a successful
 * result. Any state subtype these mappers don't handle goes to the optional callback passed by the
 * caller.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsToastUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.data.state.ListDataState
import com.ralbetec.jalnoren.color.data.state.ListEmptyState
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreError
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreFinal
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreLoading
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreNone
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreSuccess
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreUiState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListSwiperLoadingState
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 分页列表加载状态控制基类
 * 未处理的状态类型交给传入的 function 处理
 */
abstract class PagerLoadStateEngine<T> {
    //分页index
    private var pageIndex = 1
    /**
     * Every write to pageIndex takes this lock.
     */
    private val pageIndexMutex = Mutex()
    /**
     * Starts empty and is replaced on each first load or refresh; loading more appends to it.
     */
    val pageState = MutableStateFlow<ListUiState<T>>(ListEmptyState.of())
    /**
     * Footer state, kept apart from pageState so a failed later page does not replace the list
     * already shown.
     */
    val loadMoreState = MutableStateFlow<ListLoadMoreUiState<T>>(ListLoadMoreNone)

    /**加载首页*/
    suspend fun loadInitData(
        messageRes: Int = R.string.common_server_error,
        function: (suspend (state: PagerDataState<T>, pageState: MutableStateFlow<ListUiState<T>>) -> Unit)? = null
    ) {
        // Starting over means the next loadMoreData asks for page 2.
        pageIndexMutex.withLock {
            pageIndex = 1
        }
        requestPage(pageIndex).collect {
            handleState(it, messageRes, function)
        }
    }

    /**加载更多*/
    suspend fun loadMoreData(
        function: (suspend (state: PagerDataState<T>, 
        pageState: MutableStateFlow<ListUiState<T>>,
        loadMoreState: MutableStateFlow<ListLoadMoreUiState<T>>) -> Boolean)? = null
    ) {
        // The counter is not moved here. For example, with pageIndex 1 this requests page 2, and
        // pageIndex becomes 2 only if that page returns Data with hasMoreData true. If hasMoreData
        // is false it stays 1.
        val nextPage = pageIndex + 1
        requestPage(nextPage).collect {
            handleLoadMoreState(it,function,nextPage)
        }
    }

    /**刷新*/
    suspend fun refreshData(function: (suspend (state: PagerDataState<T>, pageState: MutableStateFlow<ListUiState<T>>) -> Unit)? = null) {
        pageIndexMutex.withLock {
            pageIndex = 1
        }
        // Clears any final or error footer left from earlier pages before the list reloads.
        loadMoreState.value = ListLoadMoreNone
        requestPage(pageIndex).collect {
            handleSwiperState(it, function)
        }
    }

    /**
     * Maps first-load results onto pageState. An error also shows a toast with the same text as
     * the error state.
     */
    private suspend fun handleState(
        state: PagerDataState<T>,
        messageRes: Int,
        function: (suspend (state: PagerDataState<T>, pageState: MutableStateFlow<ListUiState<T>>) -> Unit)? = null
    ) {
        when (state) {
            is PagerDataState.Loading -> {
                pageState.value = ListLoadingState
            }
            is PagerDataState.Empty -> {
                pageState.value = ListEmptyState.of()
            }
            is PagerDataState.Error -> {
                // With a network, the caller's messageRes is shown; without one, the fixed
                // network-error string is used.
                if (state.hasNet) {
                    pageState.value = ListErrorState(BBModuleManager.getContext().getString(messageRes))
                    KidsToastUtil.showToastShort(messageRes)
                } else {
                    pageState.value = ListErrorState(BBModuleManager.getContext().getString(R.string.mvp_net_error))
                    KidsToastUtil.showToastShort(R.string.mvp_net_error)
                }
            }
            is PagerDataState.Data -> {
                pageState.value = ListDataState(
                    data = state.data,
                    hasMoreData = state.hasMoreData,
                    hasCache = state.isCache
                )
            }
            else -> {
                // Other state types go only to the callback; with no callback they change nothing.
                function?.invoke(state, pageState)
            }
        }

    }

    /**
     * Maps a next-page result onto the footer state and appends its data to the list.
     */
    private suspend fun handleLoadMoreState(
        state: PagerDataState<T>,
        function: (suspend (state: PagerDataState<T>, 
        pageState: MutableStateFlow<ListUiState<T>>,
        loadMoreState: MutableStateFlow<ListLoadMoreUiState<T>>) -> Boolean)? = null,
        nextPage: Int
    ) {
        when (state) {
            is PagerDataState.Loading -> {
                loadMoreState.value = ListLoadMoreLoading.of()
            }
            is PagerDataState.Data -> {
                //追加数据
                val data = pageState.value
                // Data is appended only when the list already holds data. Otherwise the page is
                // dropped, though the footer still reports success.
                if (data is ListDataState) {
                    pageState.value = data.copy(
                        data = data.data.toMutableList() + state.data,
                        isUpdateData = true
                    )
                }
                //pageIndex增加
                if (state.hasMoreData) {
                    pageIndexMutex.withLock {
                        this@PagerLoadStateEngine.pageIndex = nextPage
                    }
                }
                // hasMoreData lets the footer tell "more to load" from "last page".
                loadMoreState.value = ListLoadMoreSuccess(state.hasMoreData)
            }
            is PagerDataState.Empty -> {
                loadMoreState.value = ListLoadMoreFinal.of()
            }
            is PagerDataState.Error -> {
                loadMoreState.value = ListLoadMoreError()
            }
            else -> {
                // The callback's result decides paging: true advances pageIndex to nextPage, false
                // returns and leaves it.
                function?.let {
                    val res = it.invoke(state, pageState, loadMoreState)
                    if (!res) return
                    pageIndexMutex.withLock {
                        this@PagerLoadStateEngine.pageIndex = nextPage
                    }
                }
            }
        }
    }

    /**
     * Refresh results set only the swipe indicator, except Data, which replaces the list. Errors
     * here show no error state and no toast.
     */
    private suspend fun handleSwiperState(
        state: PagerDataState<T>,
        function: (suspend (state: PagerDataState<T>, pageState: MutableStateFlow<ListUiState<T>>) -> Unit)? = null
    ) {
        when (state) {
            is PagerDataState.Loading -> {
                pageState.value = ListSwiperLoadingState(true)
            }
            is PagerDataState.Data -> {
                pageState.value = ListDataState(
                    data = state.data,
                    hasMoreData = state.hasMoreData,
                    hasCache = state.isCache
                )
            }
            is PagerDataState.Empty -> {
                pageState.value = ListSwiperLoadingState(false)
            }
            is PagerDataState.Error -> {
                pageState.value = ListSwiperLoadingState(false)
            }
            else -> {
                function?.invoke(state, pageState)
            }
        }
    }

    /**
     * Emits the states for one 1-based page number, usually Loading first and then a result.
     */
    abstract suspend fun requestPage(page: Int): Flow<PagerDataState<T>>

}
