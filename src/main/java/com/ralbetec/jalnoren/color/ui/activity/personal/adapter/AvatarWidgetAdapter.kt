/*
 * Shows avatar-widget pairs in a list with one selected row, drawn with a frame and with VIP and
 * new tags. setSelectPosition is the single path for selection changes: it fully rebinds the old
 * and new rows and hands the chosen item to onSelectedListener. While attached, the adapter
 * listens for UNLOCK_ITEM_SELECT and can use oldSelectedPosition to restore an earlier row without
 * calling the listener.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.base.adapter.BaseAppDifferAdapter
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemDressUpMallAvatarWidgetBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.chad.library.adapter4.viewholder.QuickViewHolder

class AvatarWidgetAdapter(private val onSelectedListener: (value: AvatarWidgetItem) -> Unit) :
    BaseAppDifferAdapter<AvatarWidgetItem, AvatarWidgetAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Built once, with a light fill and a corner radius of 10 converted through px, and set as the
     * avatar background on every row.
     */
    private var avatarBackground: Drawable = KidsDrawableUtil.newBuilder()
        .color(Color.parseColor("#FFFFF9F9"))
        .corners(10f.px)
        .build()

    var selectPosition = -1
        private set

    /**
     * Row to fall back to. Notifying selections store the row they leave, and a true unlock event
     * stores the current row.
     */
    private var oldSelectedPosition = -1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A true value saves the current row. A false value marks the saved row again, if it is
        // still in 0 until itemCount, and passes notify false so that the listener is not called.
        // For example, after a tap from row 1 to row 4, a false event marks row 1 again.
        KidsRxBus.registerMain(this, KidsEvent.UNLOCK_ITEM_SELECT) { isUnlock: Boolean ->
            if (isUnlock) {
                oldSelectedPosition = selectPosition
            } else if (oldSelectedPosition in 0 until itemCount) {
                setSelectPosition(oldSelectedPosition, false)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Removes this adapter's subscriptions, so events no longer reach it once it is detached.
        KidsRxBus.unregisterAll(this)
    }

    fun setSelectPosition(position: Int, notify: Boolean = true) {
        val oldValue = selectPosition
        selectPosition = position
        if (oldValue != position) {
            // Only notifying calls record the row being left, so a silent restore keeps the saved
            // row unchanged.
            if (notify) oldSelectedPosition = oldValue
            // No payload is passed, so both rows rebind fully and reload the image and the widget.
            notifyItemChanged(oldValue)
            notifyItemChanged(selectPosition)
        }
        if (notify) {
            getItem(position)?.let { onSelectedListener(it) }
        }
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ) = ViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: AvatarWidgetItem?) {
        val data = item ?: return
        // Recycled holders may still carry the frame, so rows that are not selected have their
        // background cleared.
        if (selectPosition == position) {
            holder.binding.viewSelect.setBackgroundResource(R.drawable.color_img_avatar_widget_selected)
        } else {
            holder.binding.viewSelect.background = null
        }
        holder.binding.avatarView.background = avatarBackground
        KidsGlideImageLoader.get().loadImage(holder.binding.avatarView.headImageView, data.avatar.getAssetPath())
        holder.binding.avatarView.loadAvatarWidget(data.widgetId)

        // A tap moves the mark and calls onSelectedListener. Taps within 800 ms are ignored.
        holder.itemView.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            setSelectPosition(position)
        }
        holder.binding.ivTagVip.setVisible(data.avatarWidget.isPay)
        holder.binding.ivTagNew.setVisible(data.avatarWidget.isShowNewTag())
    }

    class ViewHolder(parent: ViewGroup) : QuickViewHolder(
        R.layout.color_item_dress_up_mall_avatar_widget, parent
    ) {
        val binding = ColorItemDressUpMallAvatarWidgetBinding.bind(itemView)
    }

    class DiffCallback : DiffUtil.ItemCallback<AvatarWidgetItem>() {
        override fun areItemsTheSame(oldItem: AvatarWidgetItem, newItem: AvatarWidgetItem): Boolean {
            // Rows match by widget id. Contents are compared through data class equality, which
            // covers both the avatar and the widget bean.
            return oldItem.avatarWidget.id == newItem.avatarWidget.id
        }

        override fun areContentsTheSame(
            oldItem: AvatarWidgetItem,
            newItem: AvatarWidgetItem
        ): Boolean {
            return oldItem == newItem
        }

    }
}
