/*
 * Differ-based adapter for the follow and fans lists. Each row binds a CommunityUserItem into a
 * CommunityUserViewHolder, and updates are diffed by user id and then by equality.
 */
package com.ralbetec.jalnoren.color.ui.activity.users.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter4.BaseDifferAdapter
import com.ralbetec.jalnoren.color.data.item.CommunityUserItem

/**
 * 关注/粉丝列表适配器
 */
class CommunityUserAdapter : BaseDifferAdapter<CommunityUserItem, CommunityUserViewHolder>(DiffCallback) {

    /**
     * Lets the adapter show a state view instead of rows when the list is empty.
     */
    init {
        // 开启空页面/加载页面
        isStateViewEnable = true
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): CommunityUserViewHolder {
        return CommunityUserViewHolder(parent)
    }

    override fun onBindViewHolder(holder: CommunityUserViewHolder, position: Int, item: CommunityUserItem?) {
        // A null item leaves the holder unbound.
        item ?: return
        holder.onBindData(item)
    }

    private object DiffCallback : DiffUtil.ItemCallback<CommunityUserItem>() {
        /**
         * Rows match by userId, so a changed nickname is an update rather than a remove and
         * insert.
         */
        override fun areItemsTheSame(oldItem: CommunityUserItem, newItem: CommunityUserItem): Boolean {
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(oldItem: CommunityUserItem, newItem: CommunityUserItem): Boolean {
            return oldItem == newItem
        }
    }
}
