/*
 * Shows the classify tabs as a looping list. For a non-empty list getItemCount reports
 * Int.MAX_VALUE, and getItem folds every adapter position onto the real list with modulo, so the
 * same tabs repeat in both directions. selectPosition holds a raw adapter position, not a list
 * index. It picks which icon a row shows and is what onItemSelected receives on clicks.
 * setInitCenterPosition must run after a non-empty list is submitted, because it divides by the
 * list size; it moves the strip near the middle of the range so the user can scroll far either
 * way.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.ralbetec.jalnoren.color.data.state.ResPathType
import com.ralbetec.jalnoren.color.ui.view.theme.ClassifyRecyclerView

class LoopMainClassifyAdapter(
    private val onItemSelected: (Int) -> Unit,
) : ListAdapter<MainClassifyItem, BaseViewHolder>(DiffUtilCallback()) {

    /**
     * Raw adapter position of the selected tab. 0 means not yet placed, which
     * setInitCenterPosition treats as a request to jump to the middle.
     */
    private var selectPosition = 0

    private fun getCenterInitPosition(): Int {
        // Rounds the midpoint down to a multiple of the size, so it maps to index 0. With 5 items:
        // 1073741823 % 5 = 3, giving 1073741820, and 1073741820 % 5 = 0.
        return Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % currentList.size
    }

    private fun getRealPosition(position: Int): Int {
        return if (currentList.isEmpty()) {
            0
        } else {
            // With 5 items, position 1073741827 gives index 2.
            position % currentList.size
        }
    }

    // An effectively endless item count lets the classify tabs scroll in a loop
    override fun getItemCount(): Int {
        return if (currentList.isNotEmpty()) Int.MAX_VALUE else 0
    }

    fun getItems(): List<MainClassifyItem> {
        return currentList
    }

    fun getSelectionPosition(): Int {
        return selectPosition
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setInitCenterPosition(recyclerView: ClassifyRecyclerView, reset: Boolean = false): Int {
        val currentPosition = selectPosition
        // A reset or a first call starts at the center. Otherwise the earlier raw position is
        // kept, so the same tab stays selected.
        val position = if (currentPosition == 0 || reset) {
            getCenterInitPosition()
        } else {
            currentPosition
        }
        recyclerView.scrollToPosition(position)
        // isClick is false so onItemSelected does not fire during setup.
        setSelectPosition(position, false)
        // Rebinds a window of nine rows starting two before the selection, so rows near it show
        // the right icon.
        notifyItemRangeChanged(position - 2, 9)
        // Posting runs the centering after the scroll requested above has been handled.
        recyclerView.post {
            recyclerView.scrollInitCenter(position)
        }
        return position
    }

    fun setSelectPosition(position: Int, isClick: Boolean = true) {
        val prePosition = selectPosition
        selectPosition = position
        // Rows are refreshed only when the selection moves, but onItemSelected still fires when
        // the selected tab is clicked again.
        if (prePosition != selectPosition) {
            notifyItemChanged(prePosition)
            notifyItemChanged(selectPosition)
        }
        if (isClick) {
            onItemSelected.invoke(selectPosition)
        }
    }

    override fun getItem(position: Int): MainClassifyItem {
        return currentList[getRealPosition(position)]
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val themeImage = holder.getView<ImageView>(R.id.theme_img)
        // This compares raw positions, so only the copy at selectPosition shows the selected icon,
        // not its repeats elsewhere in the loop.
        val pathType = if (position == selectPosition) {
            item.selectedIcon
        } else {
            item.defaultIcon
        }
        when (pathType) {
            is ResPathType.Path -> {
                // Any exception from the Glide load is dropped so binding carries on. The
                // placeholder and error both fall back to defaultResId.
                runCatching {
                    Glide.with(themeImage)
                        .load(pathType.path)
                        .placeholder(pathType.defaultResId)
                        .error(pathType.defaultResId)
                        .into(themeImage)
                }
            }

            is ResPathType.ResId -> {
                themeImage.setImageResource(pathType.resId)
            }
        }

        holder.itemView.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().play(SoundType.ClickThemeClassify)
            AioClickPoint.reportClassifyTabClick()
            // adapterPosition is the raw looping position, so the selection matches the exact copy
            // that was tapped.
            setSelectPosition(holder.adapterPosition)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.color_item_main_classify, parent, false
        )
        return BaseViewHolder(view)
    }


    /**
     * Items match by categoryId. Their contents are compared with equals, so any changed field
     * rebinds the row.
     */
    class DiffUtilCallback : DiffUtil.ItemCallback<MainClassifyItem>() {

        override fun areItemsTheSame(oldItem: MainClassifyItem, newItem: MainClassifyItem): Boolean {
            return oldItem.categoryId == newItem.categoryId
        }

        override fun areContentsTheSame(
            oldItem: MainClassifyItem, newItem: MainClassifyItem
        ): Boolean {
            return oldItem == newItem
        }
    }

}
