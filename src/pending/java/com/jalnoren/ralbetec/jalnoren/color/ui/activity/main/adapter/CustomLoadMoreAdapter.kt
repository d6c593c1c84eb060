/*
 * Draws the footer that appears below a paged list. onCreateViewHolder inflates
 * ColorViewLoadMoreBinding and wires its retry button. onBindViewHolder switches the progress bar,
 * retry button and end text to match the LoadState that the base TrailingLoadStateAdapter passes
 * in. onViewAttachedToWindow stretches the footer across every column when the list uses a
 * staggered grid.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalnoren.plugin.color.databinding.ColorViewLoadMoreBinding
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter

/**
 * 描述：自定义底部 LoadMore 加载适配器
 *
 * note：通过 RecyclerView 的 FullSpan 让加载更多的项在瀑布流中独占一行
 */
class CustomLoadMoreAdapter : TrailingLoadStateAdapter<LoadMoreViewHolder>() {

    /**
     * 创建视图
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, loadState: LoadState
    ): LoadMoreViewHolder {
        val binding: ColorViewLoadMoreBinding =
            ColorViewLoadMoreBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        return LoadMoreViewHolder(binding).apply {
            // The listener is set once, when the holder is created, and stays valid across state
            // changes. Retry asks the base adapter to load the next page again.
            binding.retryButton.setOnClickListener { invokeLoadMore() }
        }
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(
        holder: LoadMoreViewHolder, loadState: LoadState
    ) {
        // At most one of the three views is visible. Error shows retry, Loading shows progress,
        // and NotLoading with the end reached shows the end text. Every other state hides all
        // three, leaving an empty footer.
        when (loadState) {

            // 加载失败
            is LoadState.Error -> {
                holder.binding.apply {
                    progressBar.visibility = View.GONE
                    retryButton.visibility = View.VISIBLE
                    endText.visibility = View.GONE
                }
            }

            // 加载中
            is LoadState.Loading -> {
                holder.binding.apply {
                    progressBar.visibility = View.VISIBLE
                    retryButton.visibility = View.GONE
                    endText.visibility = View.GONE
                }
            }

            // 未在加载，已无更多数据时显示结束提示
            is LoadState.NotLoading -> {
                // endOfPaginationReached is the only thing that separates "no more data" from an
                // idle footer that is waiting for the next load.
                if (loadState.endOfPaginationReached) {
                    holder.binding.apply {
                        progressBar.visibility = View.GONE
                        retryButton.visibility = View.GONE
                        endText.visibility = View.VISIBLE
                    }
                } else {
                    holder.binding.apply {
                        progressBar.visibility = View.GONE
                        retryButton.visibility = View.GONE
                        endText.visibility = View.GONE
                    }
                }
            }

            // 空状态（初始状态）
            is LoadState.None -> {
                holder.binding.apply {
                    progressBar.visibility = View.GONE
                    retryButton.visibility = View.GONE
                    endText.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 进行 FullSpan
     */
    override fun onViewAttachedToWindow(holder: LoadMoreViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.itemView?.let {
            val layoutParams = it.layoutParams
            // The layout params have this type only under a StaggeredGridLayoutManager, so other
            // layout managers leave the footer unchanged. Assigning the params back calls
            // setLayoutParams, which requests a layout so the new span takes effect.
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
                it.layoutParams = layoutParams
            }
        }
    }

}
