/*
 * Shows a list of ClassifyItem as an endlessly repeating strip. The adapter reports Int.MAX_VALUE
 * rows and maps each adapter position back onto the real list by remainder. One adapter position
 * at a time is the selected one, held in currentPosition. Binding gives that row the selected icon
 * and placeholder, and clicks or scrollToCenter move the selection and redraw the old and new
 * rows. Call scrollToCenter only after a non-empty list has been submitted, because finding the
 * centre divides by the list size.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.data.item.ClassifyItem
import com.jalnoren.ralbetec.jalnoren.color.ui.view.theme.ClassifyRecyclerView
import com.jalnoren.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.ralbetec.android.adapter.BaseViewHolder
import statistics.ClickStatistics
import tracking.PaletteEvent
import tracking.TrackManager

class LoopMainClassifyAdapter(
        private val onItemSelected: (Int) -> Unit
) : ListAdapter<ClassifyItem, BaseViewHolder>(DiffUtilCallback()) {

    /**
     * Holds an adapter position, not a list index. The value 0 also tells scrollToCenter that no
     * centre has been chosen yet.
     */
    private var currentPosition = 0

    /**
     * Returns zero for an empty list, so nothing binds and toRealPosition never divides by zero.
     */
    override fun getItemCount(): Int = if (currentList.isNotEmpty()) Int.MAX_VALUE else 0

    /**
     * With 5 items, position 12 gives 12 % 5 = 2, the third item.
     */
    override fun getItem(position: Int): ClassifyItem = currentList[position.toRealPosition()]

    fun getCurrentItems(): List<ClassifyItem> = currentList

    fun getCurrentPosition(): Int = currentPosition

    /**
     * Redraws the old and new rows only when the position changes. The callback still fires on
     * every call with notify true, even when the same position is reselected.
     */
    fun selectPosition(position: Int, notify: Boolean = true) {
        val oldPosition = currentPosition
        currentPosition = position
        if (oldPosition != position) {
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }
        if (notify) onItemSelected(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun scrollToCenter(recyclerView: ClassifyRecyclerView, force: Boolean = false): Int {
        val oldPosition = currentPosition
        var centerPosition = computeCenterPosition()
        // Keeps an earlier non-zero selection unless force is set, so returning to the strip does
        // not jump back to the centre.
        if (oldPosition != 0 && !force) centerPosition = oldPosition
        recyclerView.scrollToPosition(centerPosition)
        selectPosition(centerPosition, false)
        // Rebinds nine rows, from two before the centre to six after it, so nearby rows drop or
        // gain the selected icon.
        notifyItemRangeChanged(centerPosition - 2, 9)
        // Runs through post, so centring waits for a later pass of the main loop, after the
        // scrollToPosition call above.
        recyclerView.post { applyCenterScroll(recyclerView, centerPosition) }
        return centerPosition
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position) ?: return

        val iv = holder.getView<ImageView>(R.id.theme_img)

        var placeholderId = R.drawable.color_ic_classify_holder
        var finalUrl = item.iconUrl
        // Matches by adapter position, so other copies of the same item elsewhere in the loop keep
        // the normal icon.
        if (position == currentPosition) {
            placeholderId = R.drawable.color_ic_classify_holder_s
            finalUrl = item.selectedIconUrl
        }

        Glide.with(iv).load(finalUrl)
                .placeholder(placeholderId)
                .priority(Priority.HIGH)
                .error(placeholderId)
                .into(iv)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When ViewUtils.isFastClick reports true for this view with 800L, the click is
                // dropped before tracking or selection.
                if (ViewUtils.isFastClick(view, 800L)) {
                    return
                }
                TrackManager.getInstance().track(PaletteEvent.ClickThemeClassify)
                ClickStatistics.recordClick()
                // Reads adapterPosition when the click happens rather than the position captured
                // at bind, since rows may have moved since then.
                selectPosition(holder.adapterPosition, true)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.color_item_main_classify, parent, false))
    }

    private fun computeCenterPosition(): Int {
        val size = currentList.size
        // Gives a middle position that maps to item 0. With 5 items, 1073741823 % 5 = 3, which
        // yields 1073741820, and 1073741820 % 5 = 0.
        return Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 - 0) % size
    }

    private fun applyCenterScroll(recyclerView: ClassifyRecyclerView, centerPosition: Int) {
        recyclerView.centerItem(centerPosition)
    }

    /**
     * An empty list would divide by zero here. getItemCount returns 0 in that case, so
     * RecyclerView does not ask for rows.
     */
    private fun Int.toRealPosition(): Int {
        val realItemCount = currentList.size
        return this % realItemCount
    }

    /**
     * Treats items as the same row by id, and as unchanged by full equality.
     */
    class DiffUtilCallback : DiffUtil.ItemCallback<ClassifyItem>() {

        override fun areItemsTheSame(oldItem: ClassifyItem, newItem: ClassifyItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ClassifyItem, newItem: ClassifyItem): Boolean {
            return oldItem == newItem
        }
    }
}
