/*
 * Shows one category of community content in a list, feeding refresh, load-more and empty-page
 * retry requests to a fragment-scoped CommunityViewModel. The category comes from classifyItem.
 * When that is null, no load is started. Publish events from KidsRxBus trigger a reload of the
 * current category. Bus listeners are registered in onCreate and removed in onDestroy. The view
 * model's UI state flows are collected per view lifecycle and handed to the base class's state
 * handlers.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.plugin.color.databinding.ColorFragmentPageCommunityBinding
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.widgets.ColorLoadingView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ralbetec.jalnoren.color.data.event.BatchCreationPublishEvent
import com.ralbetec.jalnoren.color.data.event.CreationPublishEvent
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.CommunityViewModel
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.util.collectIn

class CommunityContentFragment : BaseCommunityContentFragment<ColorFragmentPageCommunityBinding>() {

    private val viewModel: CommunityViewModel by viewModels()

    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentPageCommunityBinding =
        ColorFragmentPageCommunityBinding.inflate(layoutInflater)

    override val loadingView: ColorLoadingView get() = binding.loadingView
    override val refreshLayout: SmartRefreshLayout get() = binding.refreshLayout

    override val themeRv: RecyclerView get() = binding.themeRv

    /**
     * Built lazily once per fragment, since it needs a context. Its retry action reloads the
     * current category with false.
     */
    override val adapterEmptyView: ContentEmptyView by lazy {
        ContentEmptyView(requireContext()).apply {
            showCommunityContentEmpty {
                classifyItem?.let { viewModel.loadInitData(it.categoryId, false) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KidsRxBus.registerMain(this, CreationPublishEvent::class.java) {
            val item = classifyItem
            // A page whose own categoryId is 0 matches every publish, so a creation in category 7
            // reloads both page 7 and page 0.
            if (item != null && (item.categoryId == it.categoryId || item.categoryId == 0)) {
                viewModel.loadInitData(item.categoryId, true)
            }
        }

        KidsRxBus.registerMain(this, BatchCreationPublishEvent::class.java) {
            classifyItem?.run {
                // Unlike the single-publish handler, category 0 gets no catch-all here.
                if (it.categoryIds.contains(categoryId)) {
                    viewModel.loadInitData(categoryId, true)
                }
            }
        }
        val item = classifyItem
        if (item != null) {
            // Passes true when recreated from saved state, the same flag the event handlers use.
            viewModel.loadInitData(item.categoryId, savedInstanceState != null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KidsRxBus.unregisterAll(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置初始化的数据观察
        initObserver(viewLifecycleOwner)
    }

    override val pageFrom: String get() = "首页-社区页"

    /**
     * Results arrive through the flows collected in initObserver.
     */
    override fun onRefresh() {
        viewModel.refreshData()
    }

    override fun onLoadMore() {
        viewModel.loadMoreData()
    }


    /**
     * Collection is tied to the view's lifecycle, so it stops when the view is destroyed and
     * restarts on recreation, while the view model keeps its data.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initObserver(lifecycleOwner: LifecycleOwner) {
        // 触发页面数据状态的分发格式
        viewModel.communityUiStateFlow.collectIn(lifecycleOwner.lifecycleScope){
            onPageStateUpdate(it)
        }
        // 触发页面加载更多数据的状态分发
        viewModel.loadMoreUiStateFlow.collectIn(lifecycleOwner.lifecycleScope){
            onLoadMoreStateUpdate(it)
        }
    }

}
