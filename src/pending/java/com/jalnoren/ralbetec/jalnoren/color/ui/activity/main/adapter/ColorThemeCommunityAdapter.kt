/*
 * Shows ColorCommunityItem entries through BaseDifferAdapter, which diffs each new list with
 * DiffCallback. Two rows count as the same entry when their creationId values match, and a row is
 * redrawn only when the two items are not equal under equals. Each bind forwards clicks on the row
 * to the constructor callback and hands the item to the holder's communityView.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.CommunityViewHolder
import com.jalnoren.utils.ViewUtils
import com.chad.library.adapter4.BaseDifferAdapter

/**
 * 描述：社群内容适配器
 */
class ColorThemeCommunityAdapter(private val onItemClickListener: (ColorCommunityItem) -> Unit) :
    BaseDifferAdapter<ColorCommunityItem, CommunityViewHolder>(DiffCallback()) {

    init {
        // Enables the base adapter's state view, which it shows instead of rows when the list is
        // empty.
        isStateViewEnable = true
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(
        holder: CommunityViewHolder,
        position: Int,
        item: ColorCommunityItem?
    ) {
        // With a null item the holder keeps its previous listener and content.
        if (item == null) return
        // The listener is set again on every bind, so a recycled holder reports the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            // 防止快速重复点击
            if (ViewUtils.isFastClick(it, 800L)) {
                return@setOnClickListener
            }
            onItemClickListener.invoke(item)
        }
        holder.communityView.bind(item)
    }

    /**
     * 创建视图
     */
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): CommunityViewHolder {
        return CommunityViewHolder(parent)
    }

    /**
     * 比较对象，用于 DiffUtil 更新数据
     */
    class DiffCallback : DiffUtil.ItemCallback<ColorCommunityItem>() {
        override fun areItemsTheSame(
            oldItem: ColorCommunityItem,
            newItem: ColorCommunityItem
        ): Boolean {
            return oldItem.creationId == newItem.creationId
        }

        override fun areContentsTheSame(
            oldItem: ColorCommunityItem,
            newItem: ColorCommunityItem
        ): Boolean {
            return oldItem == newItem
        }
    }
}
