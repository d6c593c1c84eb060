/*
 * Backs the children's coloring home screen: it holds LiveData for the message list, its load-more
 * state, the selected category, the new-message tip and the background flag, and passes through
 * the follow-creations StateFlows owned by FollowCreationRepository. Message loads collect
 * PagerDataState flows from MainMessageRepository in viewModelScope and turn each state into a
 * ListUiState or ListLoadMoreUiState value, so LiveData writes stay on the main dispatcher. A
 * first page that is not from cache then requests new-message data, which may raise the red-dot
 * tip. Two RecyclerView pools are shared with the list screens, can be filled ahead of time by
 * building ViewHolders off the main thread, and are cleared in onCleared. User info and app rights
 * are fetched or pushed through CommunityRequestManager and copied into UserManager.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.viewmodel

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKey
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.resp.FollowCreationNewResp
import com.ralbetec.jalnoren.color.api.resp.MessageNewResp
import com.ralbetec.jalnoren.color.api.resp.NewFansMsgResp
import com.ralbetec.jalnoren.color.api.resp.OfficialFollowResp
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.ralbetec.jalnoren.color.data.item.MainFollowUserItem
import com.ralbetec.jalnoren.color.data.item.MessageDataItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.data.state.ListDataState
import com.ralbetec.jalnoren.color.data.state.ListEmptyState
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreError
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreFinal
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreLoading
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreNone
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreSuccess
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreUiState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListSwiperLoadingState
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.repository.FollowCreationRepository
import com.ralbetec.jalnoren.color.repository.MainMessageRepository
import com.ralbetec.jalnoren.color.ui.activity.main.CustomRecycledViewPool
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.CommunityViewHolder
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.MainPaintViewHolder
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.MainStaggeredGridLayoutManager
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 宝宝画画首页
 */
class ColorMainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     *
     * 仓库  = =============================================
     *
     */

    private val messageRepository: MainMessageRepository = MainMessageRepository()
    /**
     * Both repositories are created per ViewModel instance, so the list and paging state they keep
     * lives and dies with this ViewModel.
     */
    private val followCreationRepository: FollowCreationRepository = FollowCreationRepository()

    /**
     *
     * 作品列表  = =============================================
     *
     */
    val localLiveData = MutableLiveData<ColorThemeClassifyItem>()

    /**
     * 社区分类页面UI状态
     */
    val communityPageUiState = MutableLiveData<PageUiState>(LoadingState)

    /**
     * 分类选中位置
     */
    val classifyPositionLiveData = MutableLiveData(-1)

    /**
     * 社区分区数据
     */
    val communityClassifyDataLiveData = MutableLiveData<List<MainClassifyItem>>()

    /**
     * 用来做防重复、防抖曝光
     */
    val paintShowSet = HashSet<String>()

    /**
     * 社区防重复、防抖曝光
     */
    val communityPaintShowSet = HashSet<String>()

    /**
     *
     * 消息  = =============================================
     *
     */

    /**
     * 消息页列表UI状态
     */
    val messageListUiState = MutableLiveData<ListUiState<MessageDataItem>>(ListLoadingState)

    /**
     * 加载更多UI状态
     */
    val messageListLoadMoreUiState = MutableLiveData<ListLoadMoreUiState<MessageDataItem>>()

    /**
     *
     * 回收池  = =============================================
     *
     */

    /**
     * 作品首页的回收池
     */
    val sharedRecycledViewPool = CustomRecycledViewPool().apply {
        // View type 1 is the type preloadViewHolder creates through MainPaintAdapter, so the cap
        // of 40 covers its batch of 30 holders plus some from scrolling.
        setMaxRecycledViews(1, 40)
    }

    /**
     * 社区首页的回收池
     */
    val communityRecycledViewPool = CustomRecycledViewPool().apply {
        // View type 0 is the type preloadCommunityHolder creates through CommunityAdapter, in
        // batches of 20.
        setMaxRecycledViews(0, 40)
    }

    /**
     *
     * 消息数据= =============================================
     *
     */

    /**
     * 是否显示消息新的提示
     */
    val mainMsgNewDataTipLiveData = MutableLiveData(false)

    /**
     * 消息更新的数据
     */
    val messageNewLiveData = MutableLiveData<MessageNewResp>()

    /**
     *
     * 社区 = =============================================
     *
     */

    /**
     * 背景反色
     */
    val backgroundReverse = MutableLiveData(false)

    /**
     * 首页布局是否加载成功
     */
    val mainInflateSuccess = AtomicBoolean(false)

    /**
     *
     * 数据加载==========社区=============================================
     *
     */

    /**
     *
     * 关注创作者的加载更多状态 ==============
     *
     */
    val followCreationsLoadMoreState: StateFlow<ListLoadMoreUiState<ColorCommunityItem>>
        get() = followCreationRepository.followCreationLoadMoreState

    /**
     *
     * 关注创作者的列表数据状态 ==============
     *
     */
    val followCreationsPageState: StateFlow<ListUiState<ColorCommunityItem>>
        get() = followCreationRepository.followListState

    /**
     *
     * 关注创作者的小红点更新 ================
     *
     */
    val followLastNewData: MutableStateFlow<FollowCreationNewResp?>
        get() = followCreationRepository.lastFollowNewData


    /**
     *
     * 关注的用户的更新显示================
     *
     */
    val followUserUpdateListState: StateFlow<List<MainFollowUserItem>>
        get() = followCreationRepository
            .followUsersUpdate
            .map { resp ->
                val followUserItemList = mutableListOf<MainFollowUserItem>()
                (resp.follows).forEach { followsBean ->
                    val updateTime =
                        SpCacheUtils.get(SpKeyColor.MainFollowUserUpdateTime, followsBean.userID.toString()) as Long?
                    val newUpdate = updateTime == null ||
                            (updateTime != followsBean.lastPaintTime)

                    // A user is marked as updated when no time is cached for that userID or the
                    // cached time differs from lastPaintTime; e.g. cached 100 and lastPaintTime
                    // 120 gives true, while both 120 gives false.
                    followUserItemList.add(MainFollowUserItem.UserItem(followsBean, newUpdate))
                }
                // The trailing AllUserItem entry is added only after at least one real user, so an
                // empty follows list maps to an empty list.
                if (followUserItemList.isNotEmpty()) {
                    followUserItemList.add(MainFollowUserItem.AllUserItem)
                }
                // The mapping runs on Dispatchers.Default and starts only when something first
                // collects, with an empty list until then. Because this property is a getter, each
                // read builds a new flow shared in viewModelScope, so read it once and keep the
                // returned StateFlow.
                return@map followUserItemList
            }
            .flowOn(Dispatchers.Default)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                initialValue = listOf()
            )


    /**
     *
     * 清空回收池 ================
     *
     */
    fun cleanViewPool() {
        // Called from onCleared so pooled holders, and the views and Context they hold, are not
        // kept after the ViewModel ends.
        sharedRecycledViewPool.clear()
        communityRecycledViewPool.clear()
    }

    /**
     *
     * 首次进入首页的加载工作 ==================
     *
     */
    //消息
    fun initLoadMessageData() = viewModelScope.launch {
        // The flag is true unless a data list is already shown, so a repeat call while the list is
        // visible passes false.
        messageRepository.firstRequestMessageData(messageListUiState.value !is ListDataState)
            .collect { state ->
                when (state) {
                    is PagerDataState.Loading -> {
                        messageListUiState.value = ListLoadingState
                    }
                    is PagerDataState.Empty -> {
                        messageListUiState.value = ListEmptyState.of()
                        messageListLoadMoreUiState.value = ListLoadMoreFinal.of()
                    }
                    is PagerDataState.Data -> {
                        messageListUiState.value = ListDataState(
                            data = state.data,
                            hasMoreData = state.hasMoreData,
                        )
                        // Resetting to None clears a Final left by an earlier page, which would
                        // otherwise stop loadMoreMessageData at its first check.
                        messageListLoadMoreUiState.value = ListLoadMoreNone

                        // A cached page does not trigger the new-message request; only a fresh
                        // page does, and it passes isFirstRequest = true, which becomes
                        // doActionNow in the repository call.
                        if (!state.isCache) {
                            requestMessageNewData(isFirstRequest = true)
                        }
                    }
                    is PagerDataState.Error -> {
                        // With no connection a long network-error toast is shown; otherwise the
                        // exception message is used, falling back to the common server-error
                        // string. In both cases the list is then replaced by an empty state, even
                        // if data was on screen.
                        if (!KidsNetUtil.isConnect()) {
                            KidsToastUtil.showToastLong(R.string.mvp_net_error)
                        } else {
                            val message = state.e.message
                                ?: BBModuleManager.getContext().getString(R.string.common_server_error)
                            KidsToastUtil.showToastShort(message)
                        }
                        messageListUiState.value = ListEmptyState.of()
                    }
                    else -> {}
                }
            }
    }

    /**
     *
     * 首次进入首页 关注创作者的加载工作==================
     *
     */
    fun loadFollowCreationsInitData() {
        // Returns nothing; results reach the UI only through the repository StateFlows exposed
        // above.
        viewModelScope.launch {
            followCreationRepository.loadInitData()
        }
    }

    /**
     *
     * 请求关注创作者的新数据 ------（为了实现有新数据时红点显示）
     *
     */
    suspend fun requestFollowNewDataCount() {
        // Suspends in the caller's scope; any new count is published through followLastNewData,
        // not returned.
        followCreationRepository.requestNewDataCount()
    }


    /**
     *
     * 加载关注创作者的更多数据
     *
     */
    fun loadFollowCreationsMoreData() {
        // Paging state and appended items arrive through followCreationsLoadMoreState and
        // followCreationsPageState.
        viewModelScope.launch {
            followCreationRepository.loadMoreData()
        }
    }

    /**
     *
     * 刷新数据
     *
     */
    fun refreshFollowCreationsData() {
        viewModelScope.launch {
            followCreationRepository.refreshData()
        }
    }

    /**
     *
     * 为消息导入更多数据..
     *
     */
    fun loadMoreMessageData(): Job = viewModelScope.launch {
        // Once the end of the list is reached, no request is made until initLoadMessageData or
        // refreshMessageData sets the state back to None.
        if (messageListLoadMoreUiState.value is ListLoadMoreFinal) {
            return@launch
        }
        messageRepository.loadMoreMessageData().collect { state ->
            when (state) {
                is PagerDataState.Loading -> {
                    messageListLoadMoreUiState.value = ListLoadMoreLoading.of()
                }
                is PagerDataState.Empty -> {
                    messageListLoadMoreUiState.value = ListLoadMoreFinal.of()
                    KidsToastUtil.showToastShort(R.string.color_message_empty)
                }
                is PagerDataState.Data -> {
                    // The new page is appended only when a data list is shown; e.g. 20 shown plus
                    // 10 loaded gives 30 with isUpdateData true. If the list is in any other state
                    // the page is dropped, yet load-more still becomes Success.
                    messageListUiState.value.let { preList ->
                        if (preList is ListDataState) {
                            messageListUiState.value = ListDataState(
                                data = preList.data + state.data,
                                hasMoreData = state.hasMoreData,
                                isUpdateData = true
                            )
                        }
                    }
                    messageListLoadMoreUiState.value = ListLoadMoreSuccess(state.hasMoreData)
                }

                is PagerDataState.Error -> {
                    messageListLoadMoreUiState.value = ListLoadMoreError(state.e)
                    // This uses the hasNet flag carried by the error state rather than checking
                    // connectivity again as initLoadMessageData does.
                    if (state.hasNet) {
                        val message = state.e.message
                            ?: BBModuleManager.getContext().getString(R.string.common_server_error)
                        KidsToastUtil.showToastShort(message)
                    } else {
                        KidsToastUtil.showToastLong(R.string.mvp_net_error)
                    }
                }

                else -> {
                    // Any other state puts load-more back to None, so the next call is allowed to
                    // run.
                    messageListLoadMoreUiState.value = ListLoadMoreNone
                }
            }
        }
    }

    /**
     *
     * 首次拉取 新旧消息数量计算
     *
     */
    suspend fun requestDiffMessageCount(isFirst: Boolean = false): Int? {
        // The repository's result is passed through unchanged, including null.
        return messageRepository.calculateDiffMessage(isFirst)
    }

    /**
     *
     * 首页请求消息最新数据
     *
     */
    suspend fun requestMessageNewData(isFirstRequest: Boolean = false) {
        val messageNewResp = messageRepository.requestMessageNewData(doActionNow = isFirstRequest)
        messageNewResp?.let {
            // The tip is set only when the response differs (by equals) from the last one stored,
            // so a repeated identical response leaves a tip that was set to false elsewhere
            // hidden. The response is stored either way, and a null response changes nothing.
            if (messageNewLiveData.value != messageNewResp) {
                //有数据更新才显示红点
                mainMsgNewDataTipLiveData.value = messageNewResp.hasNewMessage
            }
            messageNewLiveData.value = messageNewResp
        }
    }

    /**
     *
     * 请求新粉丝消息，没有新粉丝时返回 null
     *
     */
    suspend fun requestNewFansMsg(): NewFansMsgResp? {
        val newFansMsgResp = messageRepository.requestNewFansMsg() ?: return null
        // Null covers both a null response and a count of zero or less, so callers only need a
        // null check.
        if (newFansMsgResp.newFansCount <= 0) {
            return null
        }
        return newFansMsgResp
    }

    /**
     *
     * 新用户关注官方账号
     *
     */
    suspend fun newUserOfficialFollow(): OfficialFollowResp? {
        // Returns the repository result as is, null included.
        return followCreationRepository.officialFollow()
    }

    /**
     *
     * 刷新消息列表数据
     *
     */
    fun refreshMessageData() = viewModelScope.launch {
        messageRepository.refreshMessageData().collect { state ->
            when (state) {
                is PagerDataState.Loading -> {
                    // Loading turns the pull-to-refresh spinner on. Data replaces the whole list
                    // instead of appending and resets load-more. Every other state, Empty and
                    // Error included, turns the spinner off by replacing the list state.
                    messageListUiState.value = ListSwiperLoadingState(true)
                }
                is PagerDataState.Data -> {
                    messageListUiState.value =
                        ListDataState(
                            data = state.data,
                            hasMoreData = state.hasMoreData,
                        )
                    messageListLoadMoreUiState.value = ListLoadMoreNone

                }
                else -> {
                    messageListUiState.value = ListSwiperLoadingState(false)
                }

            }
        }
    }


    /**
     *
     * 清理数据
     *
     */
    override fun onCleared() {
        // Pools are cleared after the base cleanup, once the ViewModel will no longer be used.
        super.onCleared()
        cleanViewPool()
    }


    /**
     *
     * 预加载 = =======
     *
     */


    /**
     *
     * 预加载 ViewHolder ，作品部分  ============
     *
     */
    suspend fun preloadViewHolder(context: Context): Unit = withContext(Dispatchers.Default) {
        // Preloading is skipped when more than 5 holders of type 1 are pooled; e.g. 5 pooled adds
        // 30 more, 6 pooled adds none.
        if (sharedRecycledViewPool.getRecycledViewCount(1) > 5) {
            return@withContext
        }
        val adapter = MainPaintAdapter()
        // A throwaway RecyclerView with a staggered grid layout manager serves as the parent, so
        // inflation gets layout params from a grid like the real one without attaching anything.
        val parent = RecyclerView(context)
        parent.layoutManager = StaggeredGridLayoutManager(MainThemeListHelper.getMainColumnCount(), RecyclerView.VERTICAL)
        (1..30).map {
            // Each of the 30 holders is created in its own coroutine on Default, and awaitAll
            // waits for every one before any is pooled.
            async(Dispatchers.Default) {
                adapter.createViewHolder(parent, 1)
            }
        }.awaitAll().apply {
            // Holders are put into the pool on the main thread, where the RecyclerViews that share
            // this pool also use it.
            withContext(Dispatchers.Main) {
                forEach {
                    sharedRecycledViewPool.putRecycledView(it)
                }
            }
        }
    }


    /**
     *
     * 预加载 ViewHolder ，社区部分  ============
     *
     */
    suspend fun preloadCommunityHolder(context: Context): Unit = withContext(Dispatchers.Default) {
        // Same threshold as the paint pool: more than 5 type-0 holders means nothing is built;
        // otherwise 20 are added.
        if (communityRecycledViewPool.getRecycledViewCount(0) > 5) {
            return@withContext
        }
        val adapter = CommunityAdapter()
        val parent = RecyclerView(context)
        // The layout manager matches the type used by the community list, so the inflated holders
        // get fitting layout params.
        val staggeredGridLayoutManager = MainStaggeredGridLayoutManager()
        parent.layoutManager = staggeredGridLayoutManager
        (0 until 20).map {
            async(Dispatchers.Default) {
                adapter.createViewHolder(parent, 0)
            }
        }.awaitAll().apply {
            // As with the paint pool, insertion is switched to the main thread after all 20
            // holders exist.
            withContext(Dispatchers.Main) {
                forEach {
                    communityRecycledViewPool.putRecycledView(it)
                }
            }
        }
    }

    /**
     *
     * 用户信息刷新  ============
     *
     */
    fun requestUserInfo() = viewModelScope.launch(Dispatchers.Default) {
        // Runs on Default; any exception is logged and swallowed, so UserManager keeps whatever
        // values were set before the failure.
        try {
            KidsLogUtil.d(KidsLogTag.Community, "requestUserInfo start")
            var userInfo = CommunityRequestManager.getUserInfo()
            // Info counts as incomplete when headerID is 0 or the nickname is empty; the local
            // avatar and nickname are then pushed, the info is fetched again, and the current time
            // is saved as the last new-fans request time.
            if (userInfo.headerID == 0 || userInfo.nickName.isEmpty()) {
                //用户信息不完整时重新设置用户信息，再重新拉取
                CommunityRequestManager.setUserInfo(
                    headID = UserManager.getAvatar(),
                    nickName = UserManager.getNickname()
                )
                userInfo = CommunityRequestManager.getUserInfo()
                KidsSpUtil.set(SpKeyColor.NewFansLastRequestTime, System.currentTimeMillis())
            }
            KidsLogUtil.d(KidsLogTag.Community, "requestUserInfo userInfo = %s", userInfo)
            // Each field of the fetched info is copied into UserManager, overwriting local values.
            UserManager.setUserId(userInfo.userID)
            UserManager.setNickname(userInfo.nickName)
            UserManager.setAvatar(userInfo.headerID)
            // The numeric pendantID is stored as its string form.
            UserManager.setAvatarWidget(userInfo.pendantID.toString() + "")
            UserManager.setAppRight(userInfo.isAppRight)
            UserManager.setAppRightList(userInfo.appRights)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
    }

    /**
     *
     * 同步用户权益到服务器  ============
     *
     */
    fun submitAppRight(productIds: List<String>) = viewModelScope.launch(Dispatchers.Default) {
        // Each product goes to exactly one list: the test product goes to the remove list when
        // test mode is on, and every other product goes to add or remove according to its cached
        // in-app unlock flag.
        val addAppRights = ArrayList<String>()
        val reduceAppRights = ArrayList<String>()
        for (productID in productIds) {
            if (KidsAppUtil.isAppTestMode() && "test_stylestudio" == productID) {
                //测试模式不添加测试商品
                reduceAppRights.add(productID)
                continue
            }
            if (SpCacheUtils.get(SpKey.InAppUnlock, productID) as Boolean) {
                // IAP已解锁商品
                addAppRights.add(productID)
            } else {
                // IAP未解锁商品
                reduceAppRights.add(productID)
            }
        }
        KidsLogUtil.d(
            KidsLogTag.Community, "submitAppRight addAppRights = %s reduceAppRights = %s",
            addAppRights, reduceAppRights
        )
        // Both lists are empty only when productIds is empty, so an empty input makes no request.
        if (addAppRights.isEmpty() && reduceAppRights.isEmpty()) {
            return@launch
        }
        try {
            // The server replies with the updated user info, and only its app-right fields are
            // copied back into UserManager.
            var userInfo = CommunityRequestManager.setUserInfo(
                headID = UserManager.getAvatar(),
                nickName = UserManager.getNickname(),
                appRightAdd = addAppRights,
                appRightRedu = reduceAppRights
            )
            KidsLogUtil.d(KidsLogTag.Community, "submitAppRight userInfo = %s", userInfo)
            UserManager.setAppRight(userInfo.isAppRight)
            UserManager.setAppRightList(userInfo.appRights)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
    }


    /**
     * Used only for preloading: it reports zero items and binds nothing, so it serves just to call
     * createViewHolder.
     */
    private class CommunityAdapter : RecyclerView.Adapter<CommunityViewHolder>() {
        override fun getItemCount(): Int  = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityViewHolder {
            val communityViewHolder = CommunityViewHolder(parent)
            CommunityHelper.createDebugText(communityViewHolder)
            return communityViewHolder
        }

        override fun onBindViewHolder(holder: CommunityViewHolder, position: Int) {}
    }

    /**
     * 切换分类
     * @param position 分类号
     */
    fun switchClassify(position: Int) {
        // The value starts at -1 before any category is chosen; observers see each new position.
        classifyPositionLiveData.value = position
    }

    /**
     * 适配器
     */
    private class MainPaintAdapter : RecyclerView.Adapter<MainPaintViewHolder>() {
        override fun getItemCount(): Int  = 0
        lateinit var layoutInflater: LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainPaintViewHolder {
            // The inflater is taken from the first parent's context and reused for later holders
            // of the same adapter; each preload builds a new adapter.
            if (!this::layoutInflater.isInitialized) {
                layoutInflater = LayoutInflater.from(parent.context)
            }
            // attachToRoot is false because RecyclerView attaches holder views itself; the parent
            // is passed only so layout params are created.
            val inflate = layoutInflater.inflate(
                R.layout.color_item_main_theme,
                parent,
                false
            )
            val communityViewHolder = MainPaintViewHolder(inflate)
            MainThemeListHelper.createDebugText(communityViewHolder)
            return communityViewHolder
        }

        override fun onBindViewHolder(holder: MainPaintViewHolder, position: Int) {}
    }


}
