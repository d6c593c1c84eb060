/*
 * Shows a refreshable, paged list of users in a RecyclerView, together with follow and unfollow
 * buttons. An activity-scoped view model drives it through three flows. Setup wires the
 * swipe-refresh and load-more gestures and the follow button to view model calls. onViewCreated
 * collects the page state for loading, error, empty and data, and the load-more state for the
 * footer. When the viewed user is the current user, it also collects a follow count. Load-more
 * starts disabled and is enabled only when a data state reports hasMoreData.
 */
package com.ralbetec.jalnoren.color.ui.activity.users.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListSwiperLoadingState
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

class MyFollowFragment : BaseOnceBindingFragment<ColorFragmentCommunityUsersListBinding>() {


    /**
     * Becomes the adapter's state view while the page is in ListLoadingState; lazy, so
     * requireActivity runs only on first use.
     */
    private val loadingView by lazy { ColorLoadingView(requireActivity()) }


    /**
     * Built once on first use with a default action that finishes the host activity; the error and
     * empty states call showMineFollowEmpty or showUserFollowEmpty on it again.
     */
    private val adapterEmptyView: ContentEmptyView by lazy {
        ContentEmptyView(requireContext()).apply {
            showMineFollowEmpty {
                activity?.finish()
            }
        }
    }

    /**
     * Scoped to the activity, so this fragment shares the view model instance with the activity
     * and with any other fragment that uses activityViewModels.
     */
    internal val viewmodel: CommunityUsersViewModel by activityViewModels()

    private val listAdapter = CommunityUserAdapter()

    /**
     * Keeps the most recent unfollow confirmation popup so that the next follow-button tap can
     * dismiss it before acting.
     */
    private var unFollowPopup: FollowUserPopup? = null//取关弹窗

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        binding.refreshLayout.apply {
            setEnableRefresh(true)
            // Kept off until a FollowUserListUiState with hasMoreData true turns it on.
            setEnableLoadMore(false)
            setRefreshHeader(SwiperRefreshHeader(requireContext()), ViewGroup.LayoutParams.MATCH_PARENT, 100.px)
            setEnableAutoLoadMore(true)
            setOnRefreshListener {
                viewmodel.refreshFollowPageData()
            }
            setRefreshFooter(SwiperRefreshFooter(this.context))
            setOnLoadMoreListener {
                viewmodel.loadFollowMoreData()
            }
        }

        // The follow count line appears only when the list belongs to the current user.
        binding.tvCount.setVisible(viewmodel.isSelfUser())

        binding.rvList.apply {
            // Removing the item animator makes submitList changes appear at once, without change
            // animations.
            itemAnimator = null
            adapter = listAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        listAdapter.addOnItemChildClickListener(
            R.id.iv_follow
        ) { adapter, view, position ->
            val item = (adapter.getItem(position) as? CommunityUserItem) ?: return@addOnItemChildClickListener
            // A second tap on the same view within 1000 ms is dropped.
            if (ClickUtils.isFastDoubleClick(view, 1000)) return@addOnItemChildClickListener
            unFollowPopup?.dismiss()
            // Each tap gets its own loading popup, shown only for the length of the followUser
            // call.
            val followLoadingPopup = LoadingPopup(requireContext(), false)
            // When item.isFollow is true, a confirmation popup must be accepted before
            // followUser(userId, true) runs; otherwise followUser(userId, false) runs at once.
            if (item.isFollow) {
                unFollowPopup = FollowUserPopup.show(requireContext()) {
                    // Launched in the fragment's lifecycleScope; the finally block dismisses the
                    // loading popup whether followUser returns or throws.
                    lifecycleScope.launch {
                        withContext(Dispatchers.Main.immediate) {
                            followLoadingPopup.show()
                        }
                        try {
                            viewmodel.followUser(item.userId, true)
                        } finally {
                            withContext(Dispatchers.Main.immediate) {
                                followLoadingPopup.dismiss()
                            }
                        }
                    }
                }
            } else {
                lifecycleScope.launch {
                    withContext(Dispatchers.Main.immediate) {
                        followLoadingPopup.show()
                    }
                    try {
                        viewmodel.followUser(item.userId, false)
                    } finally {
                        withContext(Dispatchers.Main.immediate) {
                            followLoadingPopup.dismiss()
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewmodel.isSelfUser()) {
            binding.tvCount.setVisible(true)
            // Each emitted count is shown as the title followed by the number in brackets.
            viewmodel.followCountUiState.collectIn(lifecycleScope) {
                val countTitle = getString(R.string.color_community_follow_count_title)
                binding.tvCount.text = "$countTitle ($it)"
            }
        }
        viewmodel.followPageUiState.collectIn(lifecycleScope) { state ->
            when (state) {
                is ListLoadingState -> {
                    // The loading view takes the place of the list content until a later state
                    // replaces it.
                    listAdapter.stateView = loadingView
                }
                //下拉刷新
                is ListSwiperLoadingState -> {
                    // When visible is true, the header animation plays without firing the refresh
                    // listener; otherwise the refresh ends as failed.
                    if (state.visible) {
                        binding.refreshLayout.autoRefreshAnimationOnly()
                    } else {
                        binding.refreshLayout.finishRefresh(false)
                    }
                }
                is ListErrorState -> {
                    binding.refreshLayout.finishRefresh(false)
                    // The empty view is attached only in the submitList callback, after the list
                    // has been cleared.
                    listAdapter.submitList(emptyList()) {
                        showAdapterEmptyView()
                    }
                    // For the current user, the empty view's button posts bus events to switch to
                    // the community tab and then pops back to the main activity.
                    if (viewmodel.isSelfUser()) {
                        adapterEmptyView.showMineFollowEmpty {
                            KidsRxBus.post(KidsEvent.NAVIGATION_HOME, NavigationBarEnum.Community.ordinal)
                            KidsRxBus.post(KidsEvent.SWITCH_COMMUNITY_MAIN)
                            ActivityManager.getDefault().popToMainActivity()
                        }
                    } else {
                        adapterEmptyView.showUserFollowEmpty()
                    }
                    binding.refreshLayout.setEnableLoadMore(false)
                    // The error message from the state becomes the empty view's text.
                    adapterEmptyView.setEmptyText(state.error)
                }
                is ListEmptyState -> {
                    binding.refreshLayout.finishRefresh(false)
                    listAdapter.submitList(emptyList()) {
                        showAdapterEmptyView()
                    }
                    if (viewmodel.isSelfUser()) {
                        adapterEmptyView.showMineFollowEmpty {
                            KidsRxBus.post(KidsEvent.NAVIGATION_HOME, NavigationBarEnum.Community.ordinal)
                            KidsRxBus.post(KidsEvent.SWITCH_COMMUNITY_MAIN)
                            ActivityManager.getDefault().popToMainActivity()
                        }
                    } else {
                        adapterEmptyView.showUserFollowEmpty()
                    }
                    binding.refreshLayout.setEnableLoadMore(false)
                    // Unlike the error state, this case always shows the same fixed empty-content
                    // string.
                    adapterEmptyView.setEmptyText(R.string.color_community_follow_content_empty)
                }
                is FollowUserListUiState -> {
                    // Clearing the state view lets the submitted items show.
                    listAdapter.stateView = null
                    listAdapter.submitList(state.data) {
                        // Scrolls only after the new list has been applied, only on a fresh load
                        // (isUpdateData false), and only when a target is set (not -1).
                        if (state.pendingScrollTargetPosition != -1 && !state.isUpdateData) {
                            binding.rvList.scrollToPosition(state.pendingScrollTargetPosition)
                        }
                    }
                    // Updates with isUpdateData true change only the items and leave the refresh
                    // and load-more state as it was.
                    if (!state.isUpdateData) {
                        binding.refreshLayout.finishRefresh()
                        // For example, hasMoreData false sets no-more-data to true and disables
                        // load-more.
                        binding.refreshLayout.setNoMoreData(!state.hasMoreData)
                        binding.refreshLayout.setEnableLoadMore(state.hasMoreData)
                    }
                }
            }
        }
        // Footer states come from a separate flow, so paging results never touch the page-level
        // states above.
        viewmodel.followLoadMoreUiState.collectIn(lifecycleScope) { state ->
            when (state) {
                is ListLoadMoreLoading -> {
                    binding.refreshLayout.autoLoadMoreAnimationOnly()
                }
                is ListLoadMoreFinal -> {
                    binding.refreshLayout.setEnableLoadMore(false)
                    // End of data: the footer both disables load-more and shows its no-more-data
                    // form.
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
                is ListLoadMoreSuccess -> {
                    binding.refreshLayout.finishLoadMore(true)
                    // A successful page with hasMoreData false turns off further load-more.
                    if (!state.hasMoreData) {
                        binding.refreshLayout.setEnableLoadMore(false)
                    }
                }
                is ListLoadMoreError -> {
                    // A failed page leaves load-more enabled, so the user can try again.
                    binding.refreshLayout.finishLoadMore(false)
                }
            }
        }
    }

    /**
     * Used from the submitList callbacks so the empty view is swapped in only after the list is
     * cleared.
     */
    private fun showAdapterEmptyView() {
        listAdapter.stateView = adapterEmptyView
    }

    /**
     * Inflated with the fragment's own layoutInflater and no parent view.
     */
    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentCommunityUsersListBinding = ColorFragmentCommunityUsersListBinding.inflate(layoutInflater)


}
