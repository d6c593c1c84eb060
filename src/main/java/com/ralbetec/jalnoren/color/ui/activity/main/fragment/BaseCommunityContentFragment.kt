/*
 * An abstract fragment base that shows a community list of creations in a staggered RecyclerView
 * inside a SmartRefreshLayout and turns list UI states into adapter and refresh-layout changes.
 * onBindViewAttachedRoot wires the adapter, the layout manager, a recycled view pool from the
 * application-scoped ColorMainViewModel, exposure tracking and the refresh callbacks, while
 * subclasses supply the views, pageFrom and the onRefresh and onLoadMore actions. Page and
 * load-more states are passed into onPageStateUpdate and onLoadMoreStateUpdate, which switch
 * pull-to-refresh, load-more and the adapter's empty view. classifyItem, stored by onDataUpdate,
 * is read by exposure reporting, and item clicks open the creation page and send analytics.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.widgets.ColorLoadingView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.ralbetec.jalnoren.color.data.state.ListDataState
import com.ralbetec.jalnoren.color.data.state.ListEmptyState
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreData
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreError
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreFinal
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreLoading
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreSuccess
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreUiState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListSwiperLoadingState
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.creation.CreationOpenParam
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeCommunityAdapter
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshFooter
import com.ralbetec.jalnoren.color.ui.view.refresh.SwiperRefreshHeader
import com.ralbetec.jalnoren.color.util.applicationViewModels
import com.jalnoren.utils.kt.getPx
import com.ralbetec.jalnoren.color.util.ifDiyType
import com.ralbetec.jalnoren.color.util.toAutoSize
import com.ralbetec.jalnoren.color.util.toTypeString
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import kotlinx.coroutines.launch

/**
 * Describe 主页社区下话题列表
 */
abstract class BaseCommunityContentFragment<VB : ViewBinding> : BaseOnceBindingFragment<VB>() {

    /**
     * Stays null until onDataUpdate runs, and exposure checks made before then receive that null.
     */
    protected var classifyItem: MainClassifyItem? = null

    /** 页面来源 */
    protected abstract val pageFrom: String

    /** 主页面ViewModel */
    internal val mainViewModel: ColorMainViewModel by applicationViewModels()

    protected abstract val themeRv: RecyclerView

    protected abstract val refreshLayout: SmartRefreshLayout

    protected abstract val loadingView: ColorLoadingView

    /** adapter缺省占位UI */
    protected abstract val adapterEmptyView: ContentEmptyView

    /** 社区下内容Adapter */
    protected val communityAdapter by lazy {
        // The lazy delegate defers reading the abstract pageFrom until first use, after the
        // subclass has finished constructing.
        ColorThemeCommunityAdapter(pageFrom, ::onCommunityItemClick)
    }
    /** 专题区用的布局管理器 */
    private val staggeredGridLayoutManager = MainStaggeredGridLayoutManager()

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()

        themeRv.apply {
            adapter = communityAdapter
            layoutManager = staggeredGridLayoutManager
            // The pool comes from the application-scoped view model, so every list that uses it
            // can reuse its view holders.
            setRecycledViewPool(mainViewModel.communityRecycledViewPool)
        }
        MainThemeListHelper.setMainRvPadding(themeRv, 0)
        MainThemeListHelper.setMainRvItemDecoration(themeRv)
        /*社区绘画的位置曝光相关类*/
        with(MainThemeListHelper) { themeRv.setItemExploreListener { position ->
            val item = communityAdapter.items.getOrNull(position) ?: return@setItemExploreListener
            // Positions outside the current items make getOrNull return null and return early, so
            // only positions backed by an item reach this check against the shared
            // communityPaintShowSet.
            MainThemeListHelper.checkSetCommunityPaintExplore(
                classifyItem,
                mainViewModel.communityPaintShowSet,
                item.themeId,
                position
            )
        } }

        refreshLayout.apply {
            // Refresh and load-more both start disabled: onPageStateUpdate turns refresh on
            // whenever the state is not ListLoadingState, and ListDataState turns load-more on
            // only when hasMoreData is true.
            setEnableRefresh(false)
            //关闭加载更多
            setEnableLoadMore(false)
            // Once load-more is enabled, scrolling to the end fires onLoadMore without a manual
            // pull.
            setEnableAutoLoadMore(true)
            // A width of -1 makes the header match its parent; its height is getPx(100).
            setRefreshHeader(SwiperRefreshHeader(requireContext()), -1, getPx(100))
            setOnRefreshListener {
                // The label is needed because inside apply a bare this refers to the refresh
                // layout, not the fragment.
                this@BaseCommunityContentFragment.onRefresh()
            }
            setRefreshFooter(SwiperRefreshFooter(this.context))
            setOnLoadMoreListener {
                onLoadMore()
            }
            setFooterInsetStartPx(160.toAutoSize())
        }
    }

    protected abstract fun onLoadMore()

    protected abstract fun onRefresh()

    /**
     * Returns before navigation or any analytics when the fragment has no activity; likeCount is
     * narrowed with toInt for the builder.
     */
    protected open fun onCommunityItemClick(item: ColorCommunityItem) {
        ThemeHelper.openCreationPage(
            activity ?: return,
            CreationOpenParam.CREATOR.newBuilder()
                .withCreationId(item.creationId)
                .withCategoryId(item.categoryId)
                .withThemeId(item.themeId)
                .withSource(pageFrom)
                .withLikeNum(item.likeCount.toInt())
                .build()
        )

        // The follow list reports only its own click event, while every other source reports both
        // a community action and a detail click.
        if (pageFrom == "关注作品列表页") {
            //关注列表点击作品点击后上报
            MainSharjahPoint.followUserDynamicActionClick("点击作品")
        } else {
            MainSharjahPoint.communityPageAction(
                item.themeId.ifDiyType(item.diyType),
                item.diyType.toTypeString(),
                "查看作品",
                item.creationId,
            )

            AioClickPoint.communityCreationClick("查看详情", item.themeId)
        }
    }

    /**
     * Only stores the item; overriding subclasses should call super so exposure checks see it.
     */
    open fun onDataUpdate(item: MainClassifyItem) {
        this.classifyItem = item
    }

    /**
     * 加载更多的状态非常简单，这里直接集合在一起显示了
     */
    protected fun onLoadMoreStateUpdate(loadMoreState: ListLoadMoreUiState<ColorCommunityItem>) {
        when (loadMoreState) {
            is ListLoadMoreLoading -> {
                // The animation-only call shows the footer without invoking the load-more
                // listener, so onLoadMore is not called twice.
                refreshLayout.autoLoadMoreAnimationOnly()
            }

            is ListLoadMoreSuccess -> {
                refreshLayout.finishLoadMore(true)
                // Success and Data are handled the same way: finish as successful, then disable
                // paging when no more data exists.
                if (!loadMoreState.hasMoreData) {
                    //刷新没有更多的时候关闭加载更多
                    refreshLayout.setEnableLoadMore(false)
                }
            }

            is ListLoadMoreFinal -> {
                // Besides ending paging, the layout's bottom margin is set to 120 auto-sized
                // units; the margin changes only when its layout params are margin params, and
                // reassigning layoutParams makes the new margin take effect.
                refreshLayout.setEnableLoadMore(false)
                refreshLayout.finishLoadMoreWithNoMoreData()
                (refreshLayout as? ViewGroup)?.apply {
                    val lp = layoutParams
                    if (lp is ViewGroup.MarginLayoutParams) {
                        lp.bottomMargin = 120.toAutoSize()
                        layoutParams = lp
                    }
                }
            }

            is ListLoadMoreError -> {
                // Marks the load as failed but leaves load-more enabled, so the next scroll to the
                // end retries.
                refreshLayout.finishLoadMore(false)
            }

            is ListLoadMoreData -> {
                refreshLayout.finishLoadMore(true)
                if (!loadMoreState.hasMoreData) {
                    //刷新没有更多的时候关闭加载更多
                    refreshLayout.setEnableLoadMore(false)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    protected fun onPageStateUpdate(pageState: ListUiState<ColorCommunityItem>) {
        // The full-screen loading view appears only for a load with no items yet; a reload over an
        // existing list keeps the items visible.
        val isLoading = pageState is ListLoadingState
        loadingView.setVisible(isLoading && communityAdapter.items.isEmpty())
        //刷新的时候禁止外部使用下拉刷新
        refreshLayout.setEnableRefresh(!isLoading)
        when (pageState) {
            is ListDataState -> {
                // Clears any empty or error view left from an earlier state before showing data.
                communityAdapter.stateView = null
                /*刷新直接提交数据，相当于重刷列表*/
                communityAdapter.submitList(pageState.data.toCollection(ArrayList())) {
                    /*更新是不会关闭的*/
                    if (!pageState.isUpdateData) {
                        /*更新不用运行下面关闭刷新等东西了*/
                        communityAdapter.notifyDataSetChanged()
                        // Runs after submitList applies the list and is skipped for an update: a
                        // full refresh rebinds every row, ends the refresh, sets no-more-data and
                        // load-more from hasMoreData, for example false gives the no-more footer
                        // with paging off, and scrolls back to the top.
                        refreshLayout.finishRefresh()
                        refreshLayout.setNoMoreData(!pageState.hasMoreData)
                        refreshLayout.setEnableLoadMore(pageState.hasMoreData)
                        themeRv.scrollToPosition(0)
                    }
                }
            }

            is ListEmptyState -> {
                //刷新空白
                communityAdapter.submitList(emptyList()) {
                    // Set in the commit callback so the empty view appears only after the old
                    // items have been removed.
                    communityAdapter.stateView = adapterEmptyView
                }
                //设置空白提示
                adapterEmptyView.setEmptyText(
                    BBModuleManager.getContext().getString(R.string.color_community_empty)
                )
                //主动关闭加载下一页
                refreshLayout.setEnableLoadMore(false)
            }

            is ListErrorState -> {
                //刷新空白
                communityAdapter.submitList(emptyList()) {
                    communityAdapter.stateView = adapterEmptyView
                }
                //设置错误提示
                adapterEmptyView.setEmptyText(pageState.error)
                //主动关闭加载下一页
                refreshLayout.setEnableLoadMore(false)
            }

            is ListSwiperLoadingState -> {
                // A visible state plays the header animation without calling onRefresh, and a
                // hidden one ends the refresh marked as unsuccessful.
                if (pageState.visible) {
                    refreshLayout.autoRefreshAnimationOnly()
                } else {
                    // Passing false reports the refresh as failed to the header.
                    refreshLayout.finishRefresh(false)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The block is tied to the view lifecycle, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // repeatOnLifecycle restarts this each time the view returns to RESUMED, so
                // first-show exposure setup runs again on every resume.
                with(MainThemeListHelper) { themeRv.requireExploreUtil() }.setupListFistShow()
            }
        }
    }

}
