/*
 * Shows a user's fans in a list backed by an Activity-scoped view model. onBindViewAttachedRoot
 * wires pull-to-refresh, load-more and follow-button taps to view model calls. onViewCreated then
 * collects the view model's flows: the fans count (own user only), page state and load-more state.
 * Page states decide what the adapter shows: the loading view, the items, or the empty/error view.
 * Load-more states only drive the refresh footer.
 */
package com.ralbetec.jalnoren.color.ui.activity.users.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorFragmentCommunityUsersListBinding
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.widgets.ColorLoadingView
import com.ralbetec.jalnoren.color.data.item.CommunityUserItem
import com.ralbetec.jalnoren.color.data.state.FollowUserListUiState
import com.ralbetec.jalnoren.color.data.state.ListEmptyState
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreError
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreFinal
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreLoading
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreSuccess
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreUiState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListSwiperLoadingState
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.BaseOnceBindingFragment
import com.ralbetec.jalnoren.color.ui.activity.users.CommunityUsersViewModel
import com.ralbetec.jalnoren.color.ui.activity.users.adapter.CommunityUserAdapter
import com.ralbetec.jalnoren.color.ui.popup.FollowUserPopup
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.ui.view.navigation.NavigationBarEnum
import com.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshFooter
import com.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshHeader
import com.ralbetec.jalnoren.color.util.collectIn
import com.ralbetec.jalnoren.color.util.px
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 描述：用户粉丝 Fragment
 */
class MyFansFragment : BaseOnceBindingFragment<ColorFragmentCommunityUsersListBinding>() {

    /** 当前页面绑定的 Activity 级 ViewModel */
    internal val viewmodel by activityViewModels<CommunityUsersViewModel>()

    /** 加载中状态视图 */
    private val loadingView by lazy {
        // Built on first use. A single instance is reused for every ListLoadingState.
        ColorLoadingView(requireActivity())
    }

    /** 空列表状态视图 */
    private val adapterEmptyView by lazy {
        // Serves both the empty and the error state. Its layout, action and text are set again on
        // each such state in handleFansPageState.
        ContentEmptyView(requireContext())
    }

    /** 取消关注二次确认弹窗 */
    private var unFollowPopup: FollowUserPopup? = null

    /** 列表适配器 */
    private val listAdapter = CommunityUserAdapter()

    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentCommunityUsersListBinding {
        return ColorFragmentCommunityUsersListBinding.inflate(layoutInflater)
    }

    /**
     * 绑定视图
     */
    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        // 设置刷新
        binding.refreshLayout.run {
            setEnableRefresh(true)
            // Load more stays off until a full page load reports hasMoreData in
            // handleFansPageState.
            setEnableLoadMore(false)
            setRefreshHeader(SwiperRefreshHeader(requireContext()), -1, 100.px)
            setEnableAutoLoadMore(true)
            setOnRefreshListener {
                // No result comes back here. It arrives through fansPageUiState, which ends the
                // header animation.
                viewmodel.refreshFansPageData()
            }
            setRefreshFooter(SwiperRefreshFooter(context))
            setOnLoadMoreListener {
                // The outcome arrives through fansLoadMoreUiState, which finishes the footer.
                viewmodel.loadFansMoreData()
            }
        }
        // 是否显示粉丝数量
        binding.tvCount.setVisible(viewmodel.isSelfUser())
        // 设置 RecyclerView
        binding.rvList.run {
            // A null animator means changed rows are redrawn without change animations.
            itemAnimator = null
            adapter = listAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        // 添加关注按钮点击事件
        listAdapter.addOnItemChildClickListener(R.id.iv_follow) { adapter, view, position ->
            val item = adapter.getItem(position) as CommunityUserItem? ?: return@addOnItemChildClickListener
            // Taps on the same view within 1000 ms are dropped, so one tap burst cannot send two
            // follow requests.
            if (ClickUtils.isFastDoubleClick(view, 1000)) {
                return@addOnItemChildClickListener
            }
            // Closes a confirmation left open by an earlier tap, so only one unfollow popup is
            // held in unFollowPopup.
            unFollowPopup?.dismiss()
            // Built for every tap but shown only inside a coroutine. If the unfollow confirmation
            // never runs its callback, the popup is never shown.
            val loadingPop = LoadingPopup(requireContext(), false)
            // A followed row asks for confirmation and then calls followUser with isFollower =
            // true. An unfollowed row calls it with false straight away.
            if (item.isFollow) {
                unFollowPopup = FollowUserPopup.show(requireContext()) {
                    lifecycleScope.launch {
                        // Main.immediate runs at once when already on the main thread, so the
                        // popup is visible before the request starts.
                        withContext(Dispatchers.Main.immediate) {
                            loadingPop.show()
                        }
                        // The finally block dismisses the loading popup whether followUser returns
                        // or throws. The exception itself is not handled here.
                        try {
                            viewmodel.followUser(userId = item.userId, isFollower = true)
                        } finally {
                            withContext(Dispatchers.Main.immediate) {
                                loadingPop.dismiss()
                            }
                        }
                    }
                }
            } else {
                // Following needs no confirmation, so the request is launched directly.
                lifecycleScope.launch {
                    withContext(Dispatchers.Main.immediate) {
                        loadingPop.show()
                    }
                    try {
                        viewmodel.followUser(userId = item.userId, isFollower = false)
                    } finally {
                        withContext(Dispatchers.Main.immediate) {
                            loadingPop.dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * 视图创建完成
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The count is shown and collected only for the own user. For other users tvCount stays
        // hidden, as set in onBindViewAttachedRoot.
        if (viewmodel.isSelfUser()) {
            binding.tvCount.setVisible(true)
            viewmodel.fansCountUiState.collectIn(lifecycleScope) {
                updateFansCountText(it)
            }
        }
        // 监听粉丝列表刷新接口返回的数据
        viewmodel.fansPageUiState.collectIn(lifecycleScope) {
            handleFansPageState(it)
        }
        // 监听粉丝列表加载更多接口返回的数据
        viewmodel.fansLoadMoreUiState.collectIn(lifecycleScope) {
            handleLoadMoreState(it)
        }
    }

    /**
     * 更新粉丝数量文本
     */
    private suspend fun updateFansCountText(count: Int) {
        val text = getString(R.string.color_community_follow_fans_count_title)
        // For a count of 12, the text is the title followed by " (12)".
        binding.tvCount.text = "${text} ($count)"
    }

    /**
     * 处理列表刷新状态信息
     */
    private suspend fun handleFansPageState(uiState: ListUiState<CommunityUserItem>) {
        // This first pass handles states that only touch the loading indicators and returns. All
        // other states fall through to the data handling below.
        when (uiState) {
            is ListLoadingState -> {
                // Replaces the items with the loading view. The adapter's list is left as it was.
                listAdapter.stateView = loadingView
                return
            }

            is ListSwiperLoadingState -> {
                if (uiState.visible) {
                    // Plays the header animation only, reflecting a refresh the view model already
                    // started.
                    binding.refreshLayout.autoRefreshAnimationOnly()
                } else {
                    // Ends the header as a failed refresh.
                    binding.refreshLayout.finishRefresh(false)
                }
                return
            }

            else -> {}
        }
        // 加载数据
        when (uiState) {
            is FollowUserListUiState -> {
                // Clears any loading or empty view so the submitted items become visible.
                listAdapter.stateView = null
                // The callback runs once the new list is committed, so a scroll target refers to
                // rows that exist.
                listAdapter.submitList(uiState.data) {
                    // 列表提交完成后，尝试恢复未处理的滚动
                    uiState.apply {
                        // A value of -1 means no pending scroll. Updates with isUpdateData keep
                        // their position. For example, a full load with a target of 5 scrolls row
                        // 5 into view.
                        if (pendingScrollTargetPosition != -1 && !isUpdateData) {
                            binding.rvList.scrollToPosition(pendingScrollTargetPosition)
                        }
                    }
                }
                // 根据刷新类型进行不同处理
                uiState.apply {
                    // Only a full page load ends the refresh and resets the footer. With
                    // hasMoreData false, the layout is marked as having no more data and load more
                    // is disabled.
                    if (!isUpdateData) {
                        binding.refreshLayout.finishRefresh()
                        binding.refreshLayout.setNoMoreData(!hasMoreData)
                        binding.refreshLayout.setEnableLoadMore(hasMoreData)
                    }
                }
            }
            // 无数据
            is ListErrorState, is ListEmptyState -> {
                // Stops the header as failed in both the empty and the error case.
                binding.refreshLayout.finishRefresh(false)
                // The empty view is attached only after the empty list is committed, so it never
                // appears over old rows.
                listAdapter.submitList(emptyList()) {
                    // 设置空视图
                    listAdapter.stateView = adapterEmptyView
                }
                if (viewmodel.isSelfUser()) {
                    // The own user's empty action posts a bus event to select the Community
                    // navigation tab and another to switch to the community main page, then pops
                    // back to the main activity.
                    adapterEmptyView.showMineFollowEmpty {
                        KidsRxBus.post(KidsEvent.NAVIGATION_HOME, NavigationBarEnum.Community.ordinal)
                        KidsRxBus.post(KidsEvent.SWITCH_COMMUNITY_MAIN)
                        ActivityManager.getDefault().popToMainActivity()
                    }
                } else {
                    adapterEmptyView.showUserFollowEmpty()
                }
                // With no rows there is nothing to page, so load more is turned off.
                binding.refreshLayout.setEnableLoadMore(false)
                // The text is set last, after the empty layout is chosen. An error uses its own
                // message; an empty result uses the fans-empty string.
                if (uiState is ListErrorState) {
                    adapterEmptyView.setEmptyText(uiState.error)
                } else {
                    adapterEmptyView.setEmptyText(R.string.color_community_follow_fans_empty)
                }
            }

            else -> {}
        }
    }

    /**
     * 处理加载更多状态信息
     */
    private suspend fun handleLoadMoreState(uiState: ListLoadMoreUiState<CommunityUserItem>) {
        when (uiState) {
            is ListLoadMoreLoading -> {
                // Plays the footer animation only, while the view model fetches the next page.
                binding.refreshLayout.autoLoadMoreAnimationOnly()
            }
            // 加载更多成功
            is ListLoadMoreSuccess -> {
                // Ends the footer as a success. Load more stays enabled unless the page reports
                // there is no more data.
                binding.refreshLayout.finishLoadMore(true)
                if (!uiState.hasMoreData) {
                    binding.refreshLayout.setEnableLoadMore(false)
                }
            }
            is ListLoadMoreError -> {
                // Ends the footer as failed. Load more stays enabled, so another pull retries.
                binding.refreshLayout.finishLoadMore(false)
            }
            is ListLoadMoreFinal -> {
                // Final disables load more and leaves the footer in its no-more-data state.
                binding.refreshLayout.run {
                    setEnableLoadMore(false)
                    finishLoadMoreWithNoMoreData()
                }
            }

            else -> {}
        }
    }

}
