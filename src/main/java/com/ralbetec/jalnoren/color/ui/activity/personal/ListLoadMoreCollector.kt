/*
 * Drives the refresh layout's load-more footer from a flow of paged states for the user's
 * published creations. Each emitted state maps to one set of refresh-layout calls: loading plays
 * only the animation, data closes the load and keeps load-more on only if more pages remain, final
 * shows the no-more-data footer, and error closes the load as failed. Any other state is ignored.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import com.jalnoren.plugin.color.databinding.ColorActivityPersionalBinding
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreData
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreError
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreFinal
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreLoading
import com.ralbetec.jalnoren.color.data.state.ListLoadMoreUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 列表加载更多状态收集器
 */
internal class ListLoadMoreCollector(
    private val binding: ColorActivityPersionalBinding,
) : FlowCollector<ListLoadMoreUiState<MyPublishedCreationItem>> {
    override suspend fun emit(value: ListLoadMoreUiState<MyPublishedCreationItem>) {
        updateLoadMoreState(value)
    }

    /**
     * 更新加载更多状态
     */
    private suspend fun updateLoadMoreState(state: ListLoadMoreUiState<MyPublishedCreationItem>) {
        when (state) {
            is ListLoadMoreLoading -> {
                binding.refreshLayout.autoLoadMoreAnimationOnly()
            }
            is ListLoadMoreData -> {
                binding.refreshLayout.run {
                    finishLoadMore(true)
                    setEnableLoadMore(state.hasMoreData)
                    // Posted 2,000 ms later on the refresh layout, so load-more for content that
                    // does not fill the view is switched on only after that pause.
                    postDelayed({
                        setEnableLoadMoreWhenContentNotFull(true)
                    }, 2_000)
                }
            }
            is ListLoadMoreFinal -> {
                binding.refreshLayout.run {
                    // Load-more is switched off before the no-more-data footer is shown, so no
                    // further page request follows the last page.
                    setEnableLoadMore(false)
                    finishLoadMoreWithNoMoreData()
                }
            }
            is ListLoadMoreError -> {
                binding.refreshLayout.run {
                    // Like the final state, the error path turns load-more off, but it still
                    // schedules the delayed content-not-full switch.
                    finishLoadMore(false)
                    setEnableLoadMore(false)
                    postDelayed({
                        setEnableLoadMoreWhenContentNotFull(true)
                    }, 2_000)
                }
            }
            else -> {}
        }
    }
}
