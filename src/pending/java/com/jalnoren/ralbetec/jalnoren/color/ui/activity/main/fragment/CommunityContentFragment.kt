/*
 * Shows one page of community coloring works for a chosen category in a staggered grid with
 * pull-to-refresh and load-more. The category comes from bindItem, and onCreate only starts the
 * first loadCategory if bindItem ran before it; bus events for Wi-Fi and finished colorings reload
 * the same category later. Two LiveData streams from the page's own CommunityViewModel drive the
 * UI: communityItems replaces the whole list and the refresh header, while communityState appends
 * further pages and drives the footer. The refresh and load-more listeners call back into the view
 * model, and the bus subscriptions made in onCreate are dropped in onDestroy.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jalnoren.analytics.sharjah.point.AnalyticsPoint
import com.jalnoren.plugin.color.databinding.ColorFragmentPageCommunityBinding
import com.jalnoren.ralbetec.jalnoren.color.data.item.ClassifyItem
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.jalnoren.ralbetec.jalnoren.color.helper.CreationLauncher
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.creation.CreationOpenParam
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeCommunityAdapter
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.viewmodel.CommunityViewModel
import com.jalnoren.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.jalnoren.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshFooter
import com.jalnoren.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshHeader
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import com.jalnoren.utils.NetworkUtils
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.NavigationEvent
import events.ColoringRenderer
import extensions.clear
import extensions.showIf
import kotlinx.coroutines.launch
import states.CompleteState
import states.EmptyState
import states.ErrorState
import states.IdleState
import states.ItemsData
import states.ItemsLoading
import states.ItemsSuccess
import states.LoadingFlag
import states.LoadingState
import statistics.ClickStatistics
import kotlin.collections.getOrNull

class CommunityContentFragment :
    BaseOnceBindingFragment<ColorFragmentPageCommunityBinding>() 
{

    private var position: Int = 0
    private var section: Int = 0
    /**
     * Null until bindItem runs; every load and reload is skipped while it is null.
     */
    private var selectedItem: ClassifyItem? = null

    private val mainViewModel by activityViewModels<ColorMainViewModel>()
    /**
     * Scoped to this fragment, so each page keeps its own CommunityViewModel instance and its
     * loaded state.
     */
    private val communityViewModel by viewModels<CommunityViewModel>(
        { this }
    )

    /**
     * Created with the fragment, not the view, so it outlives a destroyed view; a click on a work
     * opens the creation screen.
     */
    private val adapter = ColorThemeCommunityAdapter { item ->
        openCreation(item)
    }

    /**
     * Lazy so it is built only once the fragment has a context; requireContext throws if this is
     * first read while detached.
     */
    private val emptyView: View by lazy {
        ContentEmptyView(requireContext()).apply {
            showCommunityEmpty()
        }
    }

    private val layoutManager = MainStaggeredGridLayoutManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KidsRxBus.subscribe(this, NavigationEvent.NET_WIFI) {
            if (NetworkUtils.isWifi()) {
                // Reloads with the flag false here, unlike the true used after a render event
                // below.
                val item = selectedItem ?: return@subscribe
                communityViewModel.loadCategory(item.id, false)
            }
        }
        KidsRxBus.subscribeEvent(this, ColoringRenderer::class.java) {
            val item = selectedItem ?: return@subscribeEvent
            // A category id of 0 matches every event, so with id 0 selected an event for category
            // 7 still reloads it.
            if (it.categoryId == item.id || item.id == 0) {
                communityViewModel.loadCategory(item.id, true)
            }
        }
        selectedItem?.let {
            // Passes true when the fragment is being restored from saved state and false on a
            // fresh creation.
            communityViewModel.loadCategory(it.id, savedInstanceState != null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the two subscriptions in onCreate; without it the bus would keep calling into
        // a destroyed fragment.
        KidsRxBus.unsubscribe(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The receiver is viewLifecycleOwner, so the observers are removed with the view and added
        // again when a new view is created, never stacking up.
        viewLifecycleOwner.observeViewModel()
    }

    private fun LifecycleOwner.observeViewModel() {
        communityViewModel.communityItems.observe(this) { state ->
            binding.loadingView.showIf(state is ItemsLoading)
            // Pull-to-refresh is turned off while items load, so a second refresh cannot start on
            // top of the first.
            binding.refreshLayout.setEnableRefresh(state !is ItemsLoading)
            when (state) {
                is ItemsData -> {
                    emptyView.clear()
                    // Read from the old list before it is replaced; if its first item carried the
                    // mark, the whole list is redrawn after the diff so every row rebinds even
                    // where the diff saw no change.
                    val firstPositionMark =
                        adapter.items.getOrNull(0)?.firstPositionMark == true
                    // Submits a fresh copy, so the adapter never holds the state's own list.
                    adapter.submitList(ArrayList(state.items)) {
                        if (firstPositionMark) {
                            adapter.notifyDataSetChanged()
                        }
                        binding.refreshLayout.finishRefresh()
                        // Runs after the new list is in place: with hasMore false the footer shows
                        // no more data and load-more is disabled, and the list is scrolled back to
                        // the top.
                        binding.refreshLayout.setNoMoreData(!state.hasMore)
                        binding.refreshLayout.setEnableLoadMore(state.hasMore)
                        binding.recyclerView.scrollToPosition(0)
                    }
                }

                is IdleState -> {
                    adapter.submitList(emptyList())
                    // The empty view takes the place of the now empty list.
                    adapter.stateView = emptyView
                    binding.refreshLayout.setEnableLoadMore(false)
                }

                is LoadingFlag -> {
                    // On a first load only the header animation plays, without calling the refresh
                    // listener; otherwise the refresh is closed as failed.
                    if (state.isFirstLoad) {
                        binding.refreshLayout.autoRefreshAnimationOnly()
                    } else {
                        binding.refreshLayout.finishRefresh(false)
                    }
                }
            }
        }
        communityViewModel.communityState.observe(this) { state ->
            when (state) {
                is LoadingState -> {
                    binding.refreshLayout.autoLoadMoreAnimationOnly()
                }

                is EmptyState -> {
                    binding.refreshLayout.setEnableLoadMore(false)
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                    // The bottom margin of 120 scaled px is set only when the layout params
                    // support margins; other params are left alone.
                    binding.refreshLayout.takeIf { it.layoutParams is ViewGroup.MarginLayoutParams }
                        ?.let { refreshLayout ->
                            val lp = refreshLayout.layoutParams as ViewGroup.MarginLayoutParams
                            lp.bottomMargin = DimenUtils.scaledPx(120)
                            refreshLayout.layoutParams = lp
                        }
                }

                is ItemsSuccess -> {
                    // Appends the next page after the items already shown rather than replacing
                    // them.
                    adapter.addAll(state.items)
                    binding.refreshLayout.finishLoadMore(true)
                    if (!state.hasMore) {
                        binding.refreshLayout.setEnableLoadMore(false)
                    }
                }

                is ErrorState -> {
                    binding.refreshLayout.finishLoadMore(false)
                }

                is CompleteState -> {
                }
            }
        }

        // Uses the fragment's lifecycle; repeatOnLifecycle stops the collection when the fragment
        // leaves RESUMED and starts it again on resume.
        lifecycleScope.launch {
            this@CommunityContentFragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                communityViewModel.collectStates(this@CommunityContentFragment)
            }
        }
    }

    override fun initViews() {
        super.initViews()

        binding.recyclerView.apply {
            // The pool comes from the activity-scoped view model, so pages can reuse each other's
            // row views.
            setRecycledViewPool(mainViewModel.messageRecycledViewPool)
            adapter = this@CommunityContentFragment.adapter
            layoutManager = this@CommunityContentFragment.layoutManager
            MainThemeListHelper.setupRecyclerView(this)
            MainThemeListHelper.addThemeItemDecoration(this)
            MainThemeListHelper.setItemExposeListener(this) { position ->
                val item =
                    this@CommunityContentFragment.adapter.items.getOrNull(position)
                        ?: return@setItemExposeListener
                MainThemeListHelper.reportStaticExpose(
                    selectedItem,
                    mainViewModel.loadedIds,
                    item.themeId,
                    position
                )
            }
        }
        binding.refreshLayout.apply {
            // Refresh and load-more start off; later states enable them, with ItemsData setting
            // load-more from hasMore.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setEnableAutoLoadMore(true)
            `〇08O`(MainThemeListHelper.headerOffset - DimenUtils.dp2px(20))
            setRefreshHeader(
                SwiperRefreshHeader(requireContext()),
                -1,
                DimenUtils.dp2px(100)
            )
            // Pull-to-refresh asks the view model through observeItems, and load-more through
            // observeState.
            setOnRefreshListener {
                communityViewModel.observeItems()
            }
            setRefreshFooter(SwiperRefreshFooter(context))
            setOnLoadMoreListener {
                communityViewModel.observeState()
            }
            setFooterInsetStartPx(DimenUtils.scaledPx(160))
        }
    }

    /**
     * Must run before onCreate for the first load to happen; later calls only change which
     * category the event handlers reload. position and section are just stored here.
     */
    fun bindItem(item: ClassifyItem, position: Int, section: Int) {
        this.position = position
        this.section = section
        this.selectedItem = item
    }

    private fun openCreation(item: ColorCommunityItem) {
        // Does nothing when the fragment is no longer attached to an activity.
        val activity = activity ?: return
        CreationLauncher.open(
            activity,
            CreationOpenParam.CREATOR.builder()
                .creationId(item.creationId)
                .categoryId(item.categoryId)
                .themeId(item.themeId)
                .from("FROM_MAIN")
                .build()
        )
        AnalyticsPoint.trackThemeAction(item.themeId, "查看作品")
        ClickStatistics.trackClick("查看详情", item.themeId)
    }

    /**
     * Inflates with the fragment's own layoutInflater and no parent view.
     */
    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentPageCommunityBinding =
        ColorFragmentPageCommunityBinding.inflate(layoutInflater)
}
