/*
 * Shows classify icons in an endlessly repeating list and highlights one adapter position.
 * Selecting a position rebinds the old and new rows and, unless suppressed, reports the position
 * to the onItemSelected callback. initPosition jumps to the middle start position so the user can
 * scroll either way. Icons come from local resources when both resource IDs are set, and are
 * otherwise loaded from strings with Glide.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.ui.view.theme.ClassifyRecyclerView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.ImageLoaderHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.ralbetec.android.adapter.BaseViewHolder
import stats.StatsHelper
import track.EventTracker
import track.TrackEvent

/**
 * Describe: Classify adapter with infinite loop.
 */
class LoopClassifyAdapter(
    private val onItemSelected: (Int) -> Unit
) : LoopListAdapter() {
    /**
     * This is a virtual adapter position, not a list index, so only the exact copy that was picked
     * is highlighted; other repeats of the same item show the default icon.
     */
    private var selectedPosition: Int = 0

    fun selectPosition(
        position: Int,
        notifyListener: Boolean = true
    ) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Only a real change rebinds rows, but the callback still fires when the same position is
        // picked again with notifyListener true.
        if (oldPosition != position) {
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }
        if (notifyListener) {
            onItemSelected(position)
        }
    }

    fun initPosition(recyclerView: ClassifyRecyclerView) {
        // Resetting to 0 first ensures selectPosition sees a change, so both row 0 and the start
        // row get rebound without calling the listener.
        selectedPosition = 0
        recyclerView.scrollToPosition(startPosition)
        selectPosition(startPosition, false)
        // Centering is posted so it runs after the jump made by scrollToPosition has been handled.
        recyclerView.post {
            recyclerView.scrollToCenter(startPosition)
        }
    }

    override val layoutRes: Int
        get() = R.layout.color_item_main_classify

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position)
        val defaultIconRes = item.defaultIconRes
        val selectIconRes = item.selectIconRes
        val view = holder.getView<ImageView>(R.id.theme_img)
        // Both resource IDs must be non-zero to use local images; if either is 0 the string icons
        // are used instead.
        if (defaultIconRes != 0 && selectIconRes != 0) {
            ImageLoaderHelper.getInstance().loadImageRes(
                view,
                if (position == selectedPosition) {
                    selectIconRes
                } else {
                    defaultIconRes
                }
            )
        } else {
            val placeholderRes: Int
            val icon: String
            if (position == selectedPosition) {
                placeholderRes = R.drawable.color_ic_classify_holder_s
                icon = item.getSelectIcon()
            } else {
                placeholderRes = R.drawable.color_ic_classify_holder
                icon = item.getDefaultIcon()
            }
            Glide.with(view)
                .load(icon)
                .placeholder(placeholderRes)
                .priority(Priority.HIGH)
                .error(placeholderRes)
                .into(view)
        }

        //Click to switch classify.
        holder.itemView.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view, 800L)) {
                return@setOnClickListener
            }
            EventTracker.getInstance().track(TrackEvent.ClickThemeClassify)
            StatsHelper.onClassifyClick()
            // The position captured at bind time is virtual, so tapping one copy highlights that
            // copy and reports its virtual position.
            selectPosition(position, true)
        }
    }

}
