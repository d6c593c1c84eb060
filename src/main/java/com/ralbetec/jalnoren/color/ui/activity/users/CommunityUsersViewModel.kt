/*
 * Drives the two paged user lists on a user's page, follows and fans, and exposes each to the UI
 * as a list-state flow, a load-more-state flow and a count flow. init(openParam) must run first:
 * it sets the shown user id, and every load, refresh and load-more call returns early while that
 * id is 0. Each list path picks the current-user or other-user repository call by comparing that
 * id with the signed-in user. It then passes the repository flow to one of three collectors, which
 * turn paging states into list states. Bus events patch follow flags in lists already in memory,
 * and Wi-Fi events reload any list not yet holding rows.
 */
package com.ralbetec.jalnoren.color.ui.activity.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.data.event.FollowUserEvent
import com.ralbetec.jalnoren.color.data.item.CommunityUserItem
import com.ralbetec.jalnoren.color.data.state.CommunityUserDataState
import com.ralbetec.jalnoren.color.data.state.FollowUserListUiState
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
import com.ralbetec.jalnoren.color.repository.CommunityUserRepository
import com.ralbetec.jalnoren.color.util.CommunityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CommunityUsersViewModel : ViewModel() {

    /**
     * Every repository method used here returns a Flow of PagerDataState that one of the
     * collectors below consumes.
     */
    private val repository = CommunityUserRepository()

    /** 当前展示的列表用户 id */
    private var userId = 0

    /** 目标用户 id */
    private var targetUserId = 0

    /** 目标设备 id */
    private var targetDeviceId = ""

    /** 初始打开 tab 下标 */
    private var initTabIndex = 0

    /** 关注列表页码 */
    private var followPageIndex = 0

    /** 粉丝列表页码 */
    private var fansPageIndex = 0

    /** 关注页列表状态 */
    val followPageUiState = MutableStateFlow<ListUiState<CommunityUserItem>>(ListLoadingState)

    /** 关注页加载更多列表状态 */
    val followLoadMoreUiState = MutableStateFlow<ListLoadMoreUiState<CommunityUserItem>>(ListLoadMoreNone)

    /** 关注数量 */
    val followCountUiState = MutableStateFlow(0)

    /** 粉丝页列表状态 */
    val fansPageUiState = MutableStateFlow<ListUiState<CommunityUserItem>>(ListLoadingState)

    /** 粉丝页加载更多列表状态 */
    val fansLoadMoreUiState = MutableStateFlow<ListLoadMoreUiState<CommunityUserItem>>(ListLoadMoreNone)

    /** 粉丝数量 */
    val fansCountUiState = MutableStateFlow(0)

    /**
     * Both registrations are keyed on this instance and removed together in onCleared. A Wi-Fi
     * event that arrives before init(openParam) does nothing, because the loaders return early
     * while userId is 0.
     */
    init {
        // A follow change is applied to both lists, because the same user can appear as a follow
        // and as a fan.
        KidsRxBus.register(this, FollowUserEvent::class.java) {
            // The follow count changes by one only when the user appears in the follows list. A user
            // absent from it leaves the count unchanged. Example: with 10 follows, unfollowing a
            // listed user gives 9. Following a fan changes only that row: the number of fans stays.
            if (updateFollowState(followPageUiState, it.userId, it.newFollowState)) {
                followCountUiState.value = followCountUiState.value + if (it.newFollowState) 1 else -1
            }
            updateFollowState(fansPageUiState, it.userId, it.newFollowState)
        }

        KidsRxBus.register<Boolean>(this, KidsEvent.NET_WIFI) {
            // A list still in a loading, empty, error or swipe state is reloaded from page 1. A
            // list that already holds rows, cached or not, is left as it is.
            if (followPageUiState.value !is FollowUserListUiState) { // 内存中没有数据才加载数据
                loadFollowPageData()
            }
            if (fansPageUiState.value !is FollowUserListUiState) {
                loadFansPageData()
            }
        }
    }

    /** 全局可否跳到指定位置的的前提 */
    internal val enableScrollTarget: Boolean
        get() = targetUserId != 0 || targetDeviceId.isNotEmpty()

    // region 列表控制 ----------

    /**
     * 更新关注状态
     *
     * @param stateFlow [MutableStateFlow<ListUiState<CommunityUserItem>>] 哪个列表的状态
     * @param userId [Int] 对应用户的 id
     * @param followState [Boolean] 新的关注状态
     * @return [Boolean] 是否成功处理
     */
    private fun updateFollowState(stateFlow: MutableStateFlow<ListUiState<CommunityUserItem>>, userId: Int, followState: Boolean): Boolean {
        // Every row is checked, so if the same user id appears twice, both rows are updated and
        // result is still true.
        var result = false
        if (stateFlow.value is FollowUserListUiState) {
            (stateFlow.value as? FollowUserListUiState)?.let {
                val newList = it.data.map { item ->
                    if (item.userId == userId) {
                        result = true
                        item.copy(isFollow = followState)
                    } else {
                        item
                    }
                }
                // The state is replaced rather than mutated so StateFlow observers see a new
                // value. copy keeps hasMoreData, the cache flag and the scroll target as they
                // were.
                stateFlow.value = it.copy(
                    data = newList
                )
            }
        }
        // Example: rows with ids 5 and 7 and an event for 7 set row 7's isFollow and return true.
        // An event for 9 returns false, and the caller then leaves the follow count alone.
        return result
    }

    /** 根据打开信息初始化 */
    fun init(openParam: UsersOpenParam) {
        // Only the parameters and page indexes are reset here. The state flows keep whatever an
        // earlier open produced until a load method replaces it.
        this.userId = openParam.userId
        this.targetUserId = openParam.targetUserId
        this.targetDeviceId = openParam.targetDeviceId
        this.initTabIndex = openParam.tabIndex
        this.followPageIndex = 0
        this.fansPageIndex = 0
    }

    /** 是否是自身页面 */
    fun isSelfUser(): Boolean {
        // The result chooses between the getMy* and getUser* repository calls in every load path.
        return userId == UserManager.getUserId()
    }

    /** 发起网络请求：关注或取消关注用户 */
    suspend fun followUser(userId: Int, isFollower: Boolean) {
        // This call does not touch any list state. Rows change only through the FollowUserEvent
        // handler registered in init.
        CommunityHelper.followUser(userId, isFollower)
    }

    // endregion 列表控制 ----------


    // region Flow 处理 ----------

    /**
     * 初始化流处理
     *
     * @param state [MutableStateFlow<ListUiState<CommunityUserItem>>] 控制页面状态的流
     * @param flow [Flow<PagerDataState<CommunityUserItem>>] 获取数据的流
     * @param countState [MutableStateFlow<Int>] 数量状态流
     */
    private fun collectInitFlow(state: MutableStateFlow<ListUiState<CommunityUserItem>>, flow: Flow<PagerDataState<CommunityUserItem>>,
                                countState: MutableStateFlow<Int>) {
        // Each call launches its own collector on Dispatchers.Default, which runs until the flow
        // completes or viewModelScope is cancelled.
        viewModelScope.launch(Dispatchers.Default) {
            flow.collect { uiState ->
                when (uiState) {
                    is PagerDataState.Loading -> {
                        state.value = ListLoadingState
                    }

                    is PagerDataState.Empty -> {
                        state.value = ListEmptyState.of()
                    }

                    is PagerDataState.Error -> {
                        // hasNet separates a server failure from a lost connection. In both cases
                        // the list shows the message and a short toast repeats it.
                        if (uiState.hasNet) {
                            val errorMsg = BBModuleManager.getContext().getString(R.string.common_server_error)
                            state.value = ListErrorState(errorMsg)
                            KidsToastUtil.showToastShort(R.string.common_server_error)
                        } else {
                            val errorMsg = BBModuleManager.getContext().getString(R.string.mvp_net_error)
                            state.value = ListErrorState(errorMsg)
                            KidsToastUtil.showToastShort(R.string.mvp_net_error)
                        }
                    }

                    is CommunityUserDataState -> {
                        // Example: with a target user id of 42 and rows 17, 42, 8, the index is 1.
                        // A row also matches when its device id equals targetDeviceId. No match
                        // gives -1, the same value used when there is no target.
                        val scrollIndex = if (enableScrollTarget) {
                            uiState.data.indexOfFirst {
                                it.userId == targetUserId || it.deviceId == targetDeviceId
                            }
                        } else {
                            -1
                        }
                        state.value = FollowUserListUiState(
                            data = uiState.data,
                            hasMoreData = uiState.hasMoreData,
                            hasCache = uiState.isCache,
                            pendingScrollTargetPosition = scrollIndex
                        )
                        // The count comes from the response, not from the size of the page, so it
                        // can exceed the number of rows loaded.
                        countState.value = uiState.count
                    }

                    else -> {
                        // nothing to do
                    }
                }
            }
        }
    }

    /**
     * Appends a further page to listState and reports the outcome on the separate load-more state.
     * The afterLoadMore callback is how the page index moves forward.
     */
    private fun collectLoadMoreFlow(state: MutableStateFlow<ListLoadMoreUiState<CommunityUserItem>>, listState: MutableStateFlow<ListUiState<CommunityUserItem>>,
                                    flow: Flow<PagerDataState<CommunityUserItem>>, afterLoadMore: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            flow.collect { uiState ->
                when (uiState) {
                    is PagerDataState.Loading -> {
                        state.value = ListLoadMoreLoading.of()
                    }

                    is PagerDataState.Empty -> {
                        // An empty page means nothing further to load. The list is left unchanged
                        // and load-more ends in its final state.
                        state.value = ListLoadMoreFinal.of()
                    }

                    is PagerDataState.Error -> {
                        // On failure the loaded rows stay in place and no toast is shown. Only the
                        // load-more state changes, so the UI can offer a retry.
                        state.value = ListLoadMoreError()
                    }

                    is CommunityUserDataState -> {
                        (listState.value as? FollowUserListUiState)?.let {
                            // Rows are appended only while the list holds data. If a refresh has
                            // switched it to a swipe or empty state, the page is dropped, but
                            // success is still reported below. isUpdateData marks this as an
                            // append, not a fresh list.
                            listState.value = it.copy(
                                data = it.data + uiState.data,
                                hasMoreData = uiState.hasMoreData,
                                isUpdateData = true
                            )
                        }

                        // Example: followPageIndex is 2 and page 3 arrives with hasMoreData true,
                        // so the index becomes 3. If hasMoreData is false, the index stays 2 and
                        // ListLoadMoreSuccess(false) is emitted.
                        if (uiState.hasMoreData) {
                            afterLoadMore()
                        }
                        state.value = ListLoadMoreSuccess(uiState.hasMoreData)
                    }

                    else -> {
                        // nothing to do
                    }
                }
            }
        }
    }

    /**
     * Replaces a list with a fresh first page while a swipe indicator is shown.
     */
    private fun collectRefreshFlow(state: MutableStateFlow<ListUiState<CommunityUserItem>>, flow: Flow<PagerDataState<CommunityUserItem>>,
                                   countState: MutableStateFlow<Int>, afterRefresh: () -> Unit) {
        // The list shown before the refresh, put back if the refresh fails.
        val lastState = state.value
        viewModelScope.launch(Dispatchers.Default) {
            flow.collect {
                when (it) {
                    is PagerDataState.Loading -> {
                        // While the list is in this state, load-more results and follow updates
                        // skip it, because both need a FollowUserListUiState.
                        state.value = ListSwiperLoadingState(true)
                    }

                    is PagerDataState.Empty -> {
                        // An empty refresh clears the rows and sets the count to 0. An empty
                        // initial load leaves the count as it was.
                        state.value = ListEmptyState.of()
                        countState.value = 0
                    }

                    is CommunityUserDataState -> {
                        // The page index is reset before the new rows are published. Unlike the
                        // initial load, no scroll target is computed here.
                        afterRefresh()
                        state.value = FollowUserListUiState(
                            data = it.data,
                            hasMoreData = it.hasMoreData,
                            hasCache = it.isCache
                        )
                        countState.value = it.count
                    }

                    else -> {
                        // Any state other than loading, empty or data ends the swipe indicator,
                        // and this includes Error. Only Error also shows a toast. A list that held
                        // data before the refresh is put back as a full load, which ends the
                        // indicator and keeps load-more and follow updates working on its rows.
                        state.value = (lastState as? FollowUserListUiState)?.copy(isUpdateData = false, pendingScrollTargetPosition = -1)
                            ?: ListSwiperLoadingState(false)
                        if (it is PagerDataState.Error) {
                            if (it.hasNet) {
                                KidsToastUtil.showToastShort(R.string.common_server_error)
                            } else {
                                KidsToastUtil.showToastShort(R.string.mvp_net_error)
                            }
                        }
                    }
                }
            }
        }
    }

    // endregion Flow 处理 ----------


    // region 关注页 ----------

    /** 展示关注列表页数据 */
    fun loadFollowPageData() {
        // A user id of 0 means init has not supplied a user, so nothing is requested and the state
        // flows stay as they are.
        if (userId == 0) {
            return
        }
        // A first load always restarts paging at page 1, however many pages were loaded before.
        followPageIndex = 1
        val flow = if (isSelfUser()) {
            repository.getMyFollows(followPageIndex)
        } else {
            repository.getUserFollows(userId, followPageIndex)
        }
        collectInitFlow(followPageUiState, flow, followCountUiState)
    }

    /** 刷新关注列表页数据 */
    fun refreshFollowPageData() {
        if (userId == 0) {
            return
        }
        // Refresh fetches page 1; once its data replaces the list, followPageIndex is 1 again, so
        // later load-more requests continue from page 2.
        val flow = if (isSelfUser()) {
            // Unlike the load and load-more calls, the refresh requests pass false as a second
            // argument to the repository.
            repository.getMyFollows(1, false)
        } else {
            repository.getUserFollows(userId, 1, false)
        }
        collectRefreshFlow(followPageUiState, flow, followCountUiState) {
            followPageIndex = 1
        }
    }

    /** 加载更多关注列表页数据 */
    fun loadFollowMoreData() {
        if (userId == 0) {
            return
        }
        // The next page number is computed now, but it is stored only through the callback.
        // Example: with an index of 1, this requests page 2, and the index becomes 2 only if that
        // page reports more data.
        val pageIndex = followPageIndex + 1
        val flow = if (isSelfUser()) {
            repository.getMyFollows(pageIndex)
        } else {
            repository.getUserFollows(userId, pageIndex)
        }
        collectLoadMoreFlow(followLoadMoreUiState, followPageUiState, flow) {
            followPageIndex = pageIndex
        }
    }

    // endregion 关注页 ----------


    // region 粉丝页 ----------

    /** 展示粉丝页列表页数据 */
    fun loadFansPageData() {
        // The fans methods mirror the follow methods, using the fans repository calls, the fans
        // flows and fansPageIndex.
        if (userId == 0) {
            return
        }
        fansPageIndex = 1
        val flow = if (isSelfUser()) {
            repository.getMyFans(fansPageIndex)
        } else {
            repository.getUserFans(userId, fansPageIndex)
        }
        collectInitFlow(fansPageUiState, flow, fansCountUiState)
    }

    /** 刷新粉丝列表页数据 */
    fun refreshFansPageData() {
        if (userId == 0) {
            return
        }
        val flow = if (isSelfUser()) {
            repository.getMyFans(1, false)
        } else {
            repository.getUserFans(userId, 1, false)
        }
        // As in the follow refresh, fansPageIndex returns to 1 only when the refreshed first page
        // brings data.
        collectRefreshFlow(fansPageUiState, flow, fansCountUiState) {
            fansPageIndex = 1
        }
    }

    /** 加载更多粉丝列表页数据 */
    fun loadFansMoreData() {
        if (userId == 0) {
            return
        }
        // Example: with fansPageIndex at 3, page 4 is requested. The index becomes 4 only when
        // page 4 reports more data.
        val pageIndex = fansPageIndex + 1
        val flow = if (isSelfUser()) {
            repository.getMyFans(pageIndex)
        } else {
            repository.getUserFans(userId, pageIndex)
        }
        collectLoadMoreFlow(fansLoadMoreUiState, fansPageUiState, flow) {
            fansPageIndex = pageIndex
        }
    }

    // endregion 粉丝页 ----------

    override fun onCleared() {
        super.onCleared()
        // Drops both bus registrations made in init, so neither handler runs for this view model
        // after it is cleared.
        KidsRxBus.unregisterAll(this)
    }
}
