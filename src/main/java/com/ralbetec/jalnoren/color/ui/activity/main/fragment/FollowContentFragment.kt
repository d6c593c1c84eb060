/*
 * Shows works from followed users, plus a strip of followed users, by collecting three view-model
 * streams in onViewCreated. onResume schedules the initial load after 700 ms and cancels any
 * pending one first. It skips that load once when the user returns from opening a work, unless a
 * FollowUserEvent arrived meanwhile. The flags openCommunity and refreshFollowState carry that
 * decision between the click handler, the bus listener and onResume. Bus subscriptions live from
 * onCreate to onDestroy, and page state switches the shared community adapter between empty, data,
 * error and pull-to-refresh presentations.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorFragmentPageCommunityFollowBinding
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.widgets.ColorLoadingView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ralbetec.jalnoren.color.data.event.FollowUserEvent
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.state.FollowCreationsDataListUiState
import com.ralbetec.jalnoren.color.data.state.FollowCreationsEmptyUiState
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListSwiperLoadingState
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.MainFollowUserAdapter
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.util.collectIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 关注作品列表页。
 */
class FollowContentFragment :
    BaseCommunityContentFragment<ColorFragmentPageCommunityFollowBinding>() {

    /**
     * 点击作品后置为 true，下次 onResume 时跳过一次刷新。
     */
    var openCommunity = false


    /**
     * 列表空状态视图。
     */
    override val adapterEmptyView: ContentEmptyView by lazy {
        // Built lazily from requireContext(), so it must first be touched while attached; this one
        // instance serves as stateView for both the empty and the error state.
        ContentEmptyView(requireContext())
    }

    /**
     * 延迟加载关注作品的任务。
     */
    var task: Job? = null

    /**
     * 关注用户变化后需要刷新。
     */
    var refreshFollowState = false

    /**
     * Attached to rvFollowUsers in onBindViewAttachedRoot and filled from
     * followUserUpdateListState.
     */
    private val followUsersAdapter = MainFollowUserAdapter()

    override val loadingView: ColorLoadingView get() {
        return binding.loadingView
    }

    override val refreshLayout: SmartRefreshLayout get() {
        return binding.refreshLayout
    }

    override val themeRv: RecyclerView get() {
        return binding.themeRv
    }

    override val pageFrom: String get() {
        return "关注作品列表页"
    }

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        // 绑定关注用户列表
        binding.rvFollowUsers.adapter = followUsersAdapter
    }

    /**
     * The flag is set after the base handling, so the next onResume returns without reloading and
     * the current list stays as it was.
     */
    override fun onCommunityItemClick(item: ColorCommunityItem) {
        super.onCommunityItemClick(item)
        openCommunity = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A reload runs only when the Boolean payload is true and the fragment is at least
        // RESUMED, so a change while in the background does nothing.
        KidsRxBus.register<Boolean>(this, KidsEvent.NET_WIFI) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                if (it) {
                    mainViewModel.loadFollowCreationsInitData()
                }
            }
        }
        // 关注用户变化时标记需要刷新
        KidsRxBus.registerMain(this, FollowUserEvent::class.java) {
            refreshFollowState = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes both subscriptions made in onCreate, keyed by this fragment.
        KidsRxBus.unregisterAll(this)
    }

    override fun onLoadMore() {
        mainViewModel.loadFollowCreationsMoreData()
    }

    override fun onRefresh() {
        mainViewModel.refreshFollowCreationsData()
    }

    override fun onResume() {
        super.onResume()
        // Cancels a still-pending delayed load so quick resume cycles don't stack loads; this runs
        // even when the early return below is taken.
        task?.cancel()
        // Example: after a work is clicked, openCommunity=true and refreshFollowState=false, so
        // the load is skipped once; if the user also followed someone there, both are true and the
        // load runs.
        if (openCommunity && !refreshFollowState) {
            openCommunity = false
            return
        }
        // Both flags are cleared before scheduling so the next resume starts from a clean
        // decision.
        refreshFollowState = false
        openCommunity = false
        // 延迟 700ms 后加载关注作品
        task = lifecycleScope.launch {
            delay(700)
            mainViewModel.loadFollowCreationsInitData()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 关注作品列表状态
        mainViewModel.followCreationsPageState.collectIn(
            viewLifecycleOwner.lifecycleScope
        ) { uiState ->
            binding.loadingView.setVisible(
                uiState is ListLoadingState && communityAdapter.items.isEmpty()
            )
            // The full-page spinner shows only while loading with an empty adapter;
            // pull-to-refresh is disabled for the whole loading state.
            binding.refreshLayout.setEnableRefresh(uiState !is ListLoadingState)
            when (uiState) {
                is FollowCreationsEmptyUiState -> {
                    // stateView is attached in the commit callback, after the empty list has been
                    // applied.
                    communityAdapter.submitList(emptyList()) {
                        communityAdapter.stateView = adapterEmptyView
                        // hasFollow picks both the text and the action object; either action posts
                        // SWITCH_COMMUNITY_MAIN.
                        if (uiState.hasFollow) {
                            // 已关注用户但暂无作品
                            adapterEmptyView.showCommunityFollowNoneUserEmpty(
                                SwitchCommunityMainAction
                            )
                            adapterEmptyView.setEmptyText(R.string.color_community_follow_channel_content_empty)
                        } else {
                            // 未关注任何用户
                            adapterEmptyView.showCommunityFollowNoneUserEmpty(
                                SwitchToCommunityAction
                            )
                            adapterEmptyView.setEmptyText(R.string.color_community_follow_channel_empty)
                        }
                    }
                    // Nothing can be paged, so load-more is turned off and the refresh header is
                    // closed as failed.
                    binding.refreshLayout.setEnableLoadMore(false)
                    binding.refreshLayout.finishRefresh(
                        false
                    )
                    // The same analytics call fires for empty results, errors and fresh full
                    // loads, but not for cached or update emissions.
                    MainSharjahPoint.followUserDynamicClick()
                }

                is FollowCreationsDataListUiState -> {
                    // The empty/error view is detached first so it cannot linger over real data.
                    communityAdapter.stateView = null
                    communityAdapter.submitList(uiState.data){
                        // 非更新数据时刷新列表并回到顶部
                        if (!uiState.isUpdateData) {
                            // Runs only for full loads: force a rebind, close the header, and set
                            // the footer from hasMoreData, e.g. false gives setNoMoreData(true)
                            // and load-more off, then jump to the top; update emissions rely on
                            // the diff alone.
                            communityAdapter.notifyDataSetChanged()
                            binding.refreshLayout.finishRefresh()
                            binding.refreshLayout.setNoMoreData(!uiState.hasMoreData)
                            binding.refreshLayout.setEnableLoadMore(uiState.hasMoreData)
                            binding.themeRv.scrollToPosition(0)
                        }
                    }
                    if (!uiState.isCache && !uiState.isUpdateData) {
                        MainSharjahPoint.followUserDynamicClick()
                    }
                }
                is ListErrorState -> {
                    binding.refreshLayout.finishRefresh(
                        false
                    )
                    communityAdapter.submitList(emptyList()) {
                        communityAdapter.stateView = adapterEmptyView
                    }
                    // The empty view is configured at once, while it is attached only after the
                    // empty list commits; its retry reruns the initial load.
                    adapterEmptyView.showCommunityContentEmpty(RetryInitLoadAction(this))
                    adapterEmptyView.setEmptyText(uiState.error)
                    binding.refreshLayout.setEnableLoadMore(false)
                    MainSharjahPoint.followUserDynamicClick()
                }

                is ListSwiperLoadingState -> {
                    // autoRefreshAnimationOnly plays the header animation without invoking
                    // onRefresh; a hidden state closes it as not successful.
                    if (uiState.visible) {
                        binding.refreshLayout.autoRefreshAnimationOnly()
                    } else {
                        binding.refreshLayout.finishRefresh(false)
                    }
                }
            }
        }
        // 加载更多状态
        mainViewModel.followCreationsLoadMoreState.collectIn(
            viewLifecycleOwner.lifecycleScope
        ) { uiState ->
            onLoadMoreStateUpdate(uiState)
        }
        // 关注用户列表
        mainViewModel.followUserUpdateListState.collectIn(
            viewLifecycleOwner.lifecycleScope
        ) { list ->
            if (list.isEmpty()) {
                // On an empty list only the views are hidden; the adapter keeps its previous
                // items, since submitList runs only for non-empty lists.
                binding.ivBgFollowUsers.setVisible(false)
                binding.rvFollowUsers.setVisible(false)
            } else {
                binding.ivBgFollowUsers.setVisible(true)
                binding.rvFollowUsers.setVisible(true)
                followUsersAdapter.submitList(list)
            }
        }
    }

    /**
     * Inflated with the fragment's layoutInflater and no parent.
     */
    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentPageCommunityFollowBinding {
        return ColorFragmentPageCommunityFollowBinding.inflate(
            layoutInflater
        )
    }
}
