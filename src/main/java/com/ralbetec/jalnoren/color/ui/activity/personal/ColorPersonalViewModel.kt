/*
 * Keeps the page state, the load-more state and the follow flag for one user's list of published
 * creations, exposed as state flows for the UI to observe. reloadPage fetches page 1 and replaces
 * the whole page state. loadMore fetches the page after currentPage and merges its items into the
 * current list. Both go through requestPageData, which tracks currentPage and copies the follow
 * flag, and both share singleTaskJob, so starting either load cancels the one in flight. A
 * creation-delete bus event removes the matching item locally; init registers that listener and
 * onCleared removes it.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.ralbetec.jalnoren.color.data.event.CreationDeleteEvent
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem
import com.ralbetec.jalnoren.color.data.state.ListDataState
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreData
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreError
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreFinal
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreLoading
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreNone
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreUiState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.data.state.PaintEmptyState
import com.ralbetec.jalnoren.color.data.state.PaintsListUiState
import com.ralbetec.jalnoren.color.manager.CreationManager
import com.ralbetec.jalnoren.color.ui.popup.creation.DiffLikeNumManager
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.safeCancel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ColorPersonalViewModel : ViewModel() {

    /**
     * Whole-page state; it stays ListLoadingState until reloadPage's first emission replaces it.
     */
    val pagUiState =
        MutableStateFlow<ListUiState<MyPublishedCreationItem>>(ListLoadingState)
    /**
     * Per-request load-more status; loadMore sets it for each emission and then puts it back to
     * ListLoadMoreNone.
     */
    val loadMoreUiState =
        MutableStateFlow<ListLoadMoreUiState<MyPublishedCreationItem>>(ListLoadMoreNone)
    /**
     * Copied from every list or empty page result, and flipped by followUser only when the follow
     * call reports success.
     */
    val followUserState = MutableStateFlow(false)

    // 当前页数
    private var currentPage = 1

    /**
     * Holds the single running load so the next reload or load-more can cancel it before
     * launching.
     */
    private var singleTaskJob: Job? = null
    /**
     * Set only from page-1 results in reloadPage; loadMore never changes these totals.
     */
    var totalLikeNum = 0L
        private set
    var totalFansNum = 0L
        private set

    /**
     * The bus registration lasts as long as this view model and is released in onCleared.
     */
    init {
        KidsRxBus.register(this, CreationDeleteEvent::class.java) { event ->
           onCreationDeleted(event.creationId)
        }
    }

    /**
     * Only acts when the page shows PaintsListUiState, and removes only the first item with the
     * matching id. If the list becomes empty, the state turns into PaintEmptyState with the header
     * fields carried over. Otherwise the state is copied with paintCount reduced by one; for
     * example, 5 items and paintCount 12 become 4 items and paintCount 11.
     */
    private fun onCreationDeleted(creationId: String) {
        var needUpdate = false
        (pagUiState.value as? PaintsListUiState)?.let { oldUiState ->
            val list = oldUiState.data.toMutableList()
            // The loop stops right after removeAt because removal shifts later items down while
            // the index range stays the same.
            for (index in list.indices) {
                if (list[index].creationId == creationId) {
                    list.removeAt(index)
                    needUpdate = true
                    break
                }
            }
            if (list.isEmpty()) {
                pagUiState.value = PaintEmptyState(
                    oldUiState.userInfo,
                    oldUiState.hasFollow,
                    oldUiState.totalLike,
                    oldUiState.followCount,
                    oldUiState.fansCount,
                )
            } else if (list.size != oldUiState.data.size) {
                pagUiState.value = oldUiState.copy(
                    paintCount = oldUiState.paintCount - 1, data = list
                )
            }
        }
        // The cached creation list is cleared only when an item was actually removed, using the
        // device id from UserManager.
        if (needUpdate) {
            viewModelScope.launch {
                CreationManager.cleanUserCreationApiCache(UserManager.getDeviceId())
            }
        }
    }

    /**
     * Passes every emission through unchanged and only adds side effects. currentPage moves to the
     * requested page only when the result reports more data. So if loadMore asks for page 3 while
     * currentPage is 2 and page 3 reports no more data, currentPage stays at 2.
     */
    private fun requestPageData(deviceId: String, page: Int, isMine: Boolean): Flow<ListUiState<MyPublishedCreationItem>> = CreationManager.getUserCreationList(deviceId, page, isMine).map {
        when {
            it is PaintsListUiState && it.hasMoreData -> {
                // 只有这里面才能保存hasMoreData
                currentPage = page
            }

            it is ListDataState && it.hasMoreData  -> {
                // 只有这里面才能保存hasMoreData
                currentPage = page
            }

            // Shows the error text when the device is connected, and the generic network-error
            // string when it is not.
            it is ListErrorState -> {
                if (KidsNetUtil.isConnect()) {
                    KidsToastUtil.showToastShort(it.error)
                } else {
                    KidsToastUtil.showToastShort(R.string.mvp_net_error)
                }
            }
        }
        // Both list and empty results carry a follow flag, so the flag stays correct even when the
        // user has no creations.
        if (it is PaintsListUiState) {
            followUserState.value = it.hasFollow
        } else if (it is PaintEmptyState) {
            followUserState.value = it.hasFollow
        }
        it
    }

    /**
     * 计算新旧页面状态之间点赞数、作品列表和粉丝数的差异
     */
    private fun updateDiff(newUiState: ListUiState<MyPublishedCreationItem>, oldUiState: ListUiState<MyPublishedCreationItem>) {
        // Only runs when both states are list or empty states. An empty state supplies its
        // likeCount and fansCount with an empty item list, and any other pairing is skipped.
        val oldIsPaintsListUiState = oldUiState is PaintsListUiState
        val oldIsPaintEmptyState = oldUiState is PaintEmptyState
        val newIsPaintsListUiState = newUiState is PaintsListUiState
        val newIsPaintEmptyState = newUiState is PaintEmptyState

        if ((oldIsPaintsListUiState || oldIsPaintEmptyState) && (newIsPaintsListUiState || newIsPaintEmptyState)) {
            var oldLikeNum = 0L
            var newLikeNum = 0L
            var oldPaintsList = emptyList<MyPublishedCreationItem>()
            var newPaintsList = emptyList<MyPublishedCreationItem>()
            var oldFansNum = 0L
            var newFansNum = 0L
            if (oldIsPaintsListUiState) {
                oldUiState as PaintsListUiState
                oldLikeNum = oldUiState.totalLike
                oldPaintsList = oldUiState.data
                oldFansNum = oldUiState.fansCount
            }
            if (oldIsPaintEmptyState) {
                oldUiState as PaintEmptyState
                oldLikeNum = oldUiState.likeCount
                oldFansNum = oldUiState.fansCount
            }
            if (newIsPaintsListUiState) {
                newUiState as PaintsListUiState
                newLikeNum = newUiState.totalLike
                newPaintsList = newUiState.data
                newFansNum = newUiState.fansCount
            }
            if (newIsPaintEmptyState) {
                newUiState as PaintEmptyState
                newLikeNum = newUiState.likeCount
                newFansNum = newUiState.fansCount
            }

            // The like-count setters are called once with a number and once with an item list. All
            // six values are set before calculateDiff runs.
            DiffLikeNumManager.apply {
                setOldLikeNum(oldLikeNum)
                setNewLikeNum(newLikeNum)
                setOldLikeNum(oldPaintsList)
                setNewLikeNum(newPaintsList)
                setOldFansNum(oldFansNum)
                setNewFansNum(newFansNum)
                calculateDiff()
            }
        }
    }

    /**
     * Passes the current follow flag to the helper and flips it only when the result is exactly
     * true; false or null leaves it as it is.
     */
    suspend fun followUser(coAuthorId: Int) {
        if (CommunityHelper.followUser(coAuthorId, followUserState.value) == true) {
            followUserState.value = !followUserState.value
        }
    }

    /**
     * 加载页面数据
     */
    fun loadMore(openParam: OpenPersonalParam) {
        singleTaskJob.safeCancel()
        singleTaskJob = viewModelScope.launch {
            // Asks for the page after the last one that reported more data.
            requestPageData(openParam.deviceId, currentPage + 1, openParam.isSelfCreation).collect {
                if (it is ListLoadingState) {
                    loadMoreUiState.value = ListLoadMoreLoading.of()
                } else if (it is PaintEmptyState) {
                    loadMoreUiState.value = ListLoadMoreFinal.of()
                } else if (it is ListDataState) {
                    (pagUiState.value as? ListDataState)?.let { oldUiState ->
                        val list = oldUiState.data.toMutableList()
                        // Old items with the same creationId as a new item are dropped before the
                        // append, so each id appears once. For example, [a,b,c] plus new [c,d]
                        // gives [a,b,c,d], with c taken from the new page.
                        list.removeAll { item -> it.data.any { newItem -> newItem.creationId == item.creationId } }
                        list.addAll(it.data)
                        // Here the new state supplies the header fields, while the
                        // PaintsListUiState branch below keeps the old state's header and replaces
                        // only data.
                        pagUiState.value = it.copy(data = list)
                    }

                    loadMoreUiState.value = ListLoadMoreData(it.data, it.hasMoreData)
                } else if (it is PaintsListUiState) {
                    (pagUiState.value as? PaintsListUiState)?.let { oldUiState ->
                        val list = oldUiState.data.toMutableList()
                        list.removeAll { item -> it.data.any { newItem -> newItem.creationId == item.creationId } }
                        list.addAll(it.data)
                        pagUiState.value = oldUiState.copy(data = list)
                    }

                    loadMoreUiState.value = ListLoadMoreData(
                        it.data,
                        it.hasMoreData
                    )
                } else if (it is ListErrorState) {
                    // The error message has already been shown as a toast in requestPageData.
                    loadMoreUiState.value = ListLoadMoreError(Throwable())

                }
                // Each emission therefore ends with the status back at None, ready for the next
                // request.
                loadMoreUiState.value = ListLoadMoreNone
            }
        }
    }

    /**
     * 重新加载页面
     */
    fun reloadPage(openParam: OpenPersonalParam) {
        singleTaskJob.safeCancel()
        singleTaskJob = viewModelScope.launch {
            requestPageData(openParam.deviceId, 1, openParam.isSelfCreation).collect {
                if (it is PaintsListUiState) {
                    totalLikeNum = it.totalLike
                    totalFansNum = it.fansCount
                } else if (it is PaintEmptyState) {
                    totalLikeNum = it.likeCount
                    totalFansNum = it.fansCount
                }
                val oldDataState = pagUiState.value
                // Likes and fans are compared only for the user's own creations, and against the
                // state in place before this result replaces it.
                if (openParam.isSelfCreation && oldDataState != null) {
                    updateDiff(it, oldDataState)
                }
                // Replaces the state as a whole, including the loading and error states.
                pagUiState.value = it
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops this instance's bus listeners so delete events no longer reach a cleared view
        // model.
        KidsRxBus.unregisterAll(this)
    }
}
