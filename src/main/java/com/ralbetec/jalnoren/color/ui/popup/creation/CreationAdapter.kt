/*
 * Lists drawing creations and lets the user pick at most four of them. The choice lives in
 * selectedSet, and a tap on a row toggles its item there. Every row is then rebound with
 * RefreshStatePayload, so CreationViewHolder redraws only its selection frame, and the new
 * selection is passed to onSelectedChanged. DiffUtilCallback treats items with the same themeId
 * and drawId as the same row.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.jalnoren.base.adapter.BaseAppDifferAdapter
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsToastUtil
import com.ralbetec.jalnoren.color.data.item.DrawCreationItem
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ThemeListPayload

class CreationAdapter(
    val onSelectedChanged: (List<DrawCreationItem>) -> Unit
) : BaseAppDifferAdapter<DrawCreationItem, CreationViewHolder>(DiffUtilCallback()) {

    /**
     * Membership uses DrawCreationItem's equals and hashCode, so an equal copy of a selected item
     * also counts as selected.
     */
    private val selectedSet: MutableSet<DrawCreationItem> = HashSet()

    init {
        isStateViewEnable = true
    }

    /**
     * Returns a new list, so callers can change it without touching the adapter's selection.
     */
    fun getSelectedList() = selectedSet.toMutableList()

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): CreationViewHolder {
        return CreationViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: CreationViewHolder,
        position: Int,
        item: DrawCreationItem?,
        payloads: List<Any>
    ) {
        item ?: return
        // Only the first payload is checked; a state refresh redraws the selection frame without
        // reloading the image.
        if (payloads.isNotEmpty() && payloads.first() is ThemeListPayload.RefreshStatePayload) {
            holder.onBindState(selectedSet, item)
            return
        } else {
            super.onBindViewHolder(holder, position, item, payloads)
        }
    }

    override fun onBindViewHolder(holder: CreationViewHolder, position: Int, item: DrawCreationItem?) {
        item ?: return
        holder.onBindViewData(selectedSet, item)
        holder.itemView.setOnClickListener {
            // -1 means the holder is no longer bound to a position, so the tap is ignored.
            if (holder.bindingAdapterPosition == -1) return@setOnClickListener
            if (selectedSet.contains(item)) {
                selectedSet.remove(item)
            } else {
                // 最多只能选择 4 个作品
                if (selectedSet.size >= 4) {
                    KidsToastUtil.showToastShort(R.string.color_publish_creation_select_tips)
                    return@setOnClickListener
                }
                selectedSet.add(item)
            }
            // All rows are refreshed, not just this one, because reaching or leaving four selected
            // changes the dimmed look of every unselected row.
            notifyItemRangeChanged(0, itemCount, ThemeListPayload.RefreshStatePayload)
            onSelectedChanged(selectedSet.toList())
        }
    }

    class DiffUtilCallback : DiffUtil.ItemCallback<DrawCreationItem>() {

        override fun areItemsTheSame(oldItem: DrawCreationItem, newItem: DrawCreationItem): Boolean {
            return oldItem.themeId == newItem.themeId && oldItem.drawId == newItem.drawId
        }

        override fun areContentsTheSame(oldItem: DrawCreationItem, newItem: DrawCreationItem): Boolean {
            return oldItem == newItem
        }
    }
}
