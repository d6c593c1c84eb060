/*
 * Lists ColorCommunityItem works through a diffing base adapter. View type 1 creates a ranking
 * holder and any other type creates a regular work holder; both get the debug text hook on
 * creation. Each bind passes the holder the item and the pageFrom string. It also sets a row click
 * that is throttled to 800 ms, plays the click sound and hands the bound item to the constructor
 * callback.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.jalnoren.base.adapter.BaseAppDifferAdapter
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.BaseCommunityViewHolder
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.CommunityRankingViewHolder
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.CommunityViewHolder
import com.ralbetec.jalnoren.color.util.CommunityHelper

class ColorThemeCommunityAdapter(
    private val pageFrom: String,
    private val onItemClickListener: (item: ColorCommunityItem) -> Unit
) :
    BaseAppDifferAdapter<ColorCommunityItem, BaseCommunityViewHolder>(DiffCallback()) {


    init {
        isStateViewEnable = true
    }

    override fun getItemViewType(i: Int, list: List<ColorCommunityItem>): Int {
        return list[i].itemType
    }

    /**
     * Only regular work holders get the extra recycle callback; ranking holders get the base
     * behaviour alone.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is CommunityViewHolder) {
            holder.onViewRecycled()
        }
    }

    override fun onBindViewHolder(
        holder: BaseCommunityViewHolder,
        i: Int,
        item: ColorCommunityItem?
    ) {
        // Null items are skipped, so such a holder keeps its old listener and content.
        item ?: return

        holder.itemView.setOnClickListener {
            // A second tap within 800 ms of the last one on the same view is ignored, with no
            // sound and no callback.
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            onItemClickListener.invoke(item)
        }
        holder.onBindData(item, pageFrom)
    }


    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): BaseCommunityViewHolder {
        // 类型1为排行榜，其余为普通作品
        return if (viewType == 1) {
            CommunityRankingViewHolder(parent)
        } else {
            CommunityViewHolder(parent)
        }.apply {
            // Runs for both holder kinds because it is applied to the result of either branch.
            CommunityHelper.createDebugText(this)
        }
    }


    class DiffCallback : DiffUtil.ItemCallback<ColorCommunityItem>() {

        override fun areItemsTheSame(
            oldItem: ColorCommunityItem,
            newItem: ColorCommunityItem
        ): Boolean {
            // Items are matched by creationId, so a changed work with the same id is diffed as a
            // content change rather than a new row.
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
