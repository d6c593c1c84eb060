/*
 * Renders the trailing load-more row of a paged list. For the current LoadState it shows at most
 * one of three views: loading, failure or end of list. A tap on the failure view goes to the retry
 * path, and in a staggered grid the row is stretched across every column.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.jalnoren.plugin.color.databinding.ColorViewLoadMoreBinding
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter

/**
 * 描述: 自定义加载更多的Adapter
 */
class CustomLoadMoreAdapter : TrailingLoadStateAdapter<LoadMoreViewHolder>() {
    override fun onBindViewHolder(
        holder: LoadMoreViewHolder,
        loadState: LoadState,
    ) {
        when (loadState) {
            is LoadState.NotLoading -> {
                // NotLoading shows the end view only once pagination has reached its end.
                // Otherwise all three views are hidden, as they are for None.
                if (loadState.endOfPaginationReached) {
                    // 到底部
                    holder.binding.loadMoreLoadingView.visibility = View.GONE
                    holder.binding.loadMoreLoadFailView.visibility = View.GONE
                    holder.binding.loadMoreLoadEndView.visibility = View.VISIBLE
                } else {
                    holder.binding.loadMoreLoadingView.visibility = View.GONE
                    holder.binding.loadMoreLoadFailView.visibility = View.GONE
                    holder.binding.loadMoreLoadEndView.visibility = View.GONE
                }
            }
            is LoadState.Loading -> {
                holder.binding.loadMoreLoadingView.visibility = View.VISIBLE
                holder.binding.loadMoreLoadFailView.visibility = View.GONE
                holder.binding.loadMoreLoadEndView.visibility = View.GONE
            }
            is LoadState.Error -> {
                // Error shows only the failure view, which is also the only view that accepts a
                // retry tap.
                holder.binding.loadMoreLoadingView.visibility = View.GONE
                holder.binding.loadMoreLoadFailView.visibility = View.VISIBLE
                holder.binding.loadMoreLoadEndView.visibility = View.GONE
            }
            is LoadState.None -> {
                holder.binding.loadMoreLoadingView.visibility = View.GONE
                holder.binding.loadMoreLoadFailView.visibility = View.GONE
                holder.binding.loadMoreLoadEndView.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState,
    ): LoadMoreViewHolder {
        val inflate = ColorViewLoadMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val createViewHolder = LoadMoreViewHolder(inflate)
        // invokeFailRetry hands the tap to the base adapter's retry handling. The listener is set
        // once per created holder, not on every bind.
        inflate.loadMoreLoadFailView.setOnClickListener {
            invokeFailRetry()
        }
        return createViewHolder
    }

    override fun onViewAttachedToWindow(holder: LoadMoreViewHolder) {
        super.onViewAttachedToWindow(holder)
        //处理瀑布流瓦片
        val view = holder.itemView
        // Without isFullSpan, the footer would fill only one column of the staggered grid.
        // Assigning layoutParams again makes the view apply the change.
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val staggeredGridLayoutManager =
                view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            staggeredGridLayoutManager.isFullSpan = true
            view.layoutParams = staggeredGridLayoutManager

        }
    }

}
