/*
 * Fakes an endless list by reporting Int.MAX_VALUE items whenever the list is non-empty and
 * mapping each adapter position to currentList with a modulo. Subclasses supply only the row
 * layout, and rows are plain BaseViewHolder instances. The diff callback treats items with the
 * same area ID as one item, whose row is redrawn when its style or equality changes.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem
import com.ralbetec.android.adapter.BaseViewHolder

/**
 * Describe: Infinite loop adapter containing BaseViewHolder
 */

abstract class LoopListAdapter
    : ListAdapter<ColorThemeClassifyItem, BaseViewHolder>(DiffUtilCallback()) {

    protected lateinit var layoutInflater: LayoutInflater

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The inflater is set on attach, so onCreateViewHolder relies on the adapter being
        // attached first.
        if (!this::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(recyclerView.context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = layoutInflater.inflate(layoutRes, parent, false)
        return BaseViewHolder(view)
    }

    @get:LayoutRes
    protected abstract val layoutRes: Int

    override fun getItem(position: Int): ColorThemeClassifyItem {
        return currentList[toRealPosition(position)]
    }

    protected fun toRealPosition(position: Int): Int {
        // Needs a non-empty list; with 5 items, position 1073741820 maps to index 0.
        return position % currentList.size
    }

    val startPosition: Int
        get() = Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % currentList.size

    override fun getItemCount(): Int {
        return if (currentList.isNotEmpty()) Int.MAX_VALUE else 0
    }

    class DiffUtilCallback : DiffUtil.ItemCallback<ColorThemeClassifyItem>() {
        override fun areContentsTheSame(
            oldItem: ColorThemeClassifyItem,
            newItem: ColorThemeClassifyItem
        ): Boolean {
            // Contents match only when the style matches and the items are equal.
            return oldItem.equalStyle(newItem) && oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: ColorThemeClassifyItem,
            newItem: ColorThemeClassifyItem
        ): Boolean {
            return oldItem.getAreaID() == newItem.getAreaID()
        }
    }

}
