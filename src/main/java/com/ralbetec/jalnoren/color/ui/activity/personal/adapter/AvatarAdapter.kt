/*
 * Shows avatars in a list with one selectable row, marked by ivSelected. The chosen index lives in
 * selectPosition, and both taps and outside callers change it through setSelectPosition. That
 * method rebinds the old and new rows with a payload, so only the mark is redrawn and the image is
 * not reloaded, and then passes the chosen item to onSelectedListener. Rows match by id and
 * compare contents by equality.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.jalnoren.base.adapter.BaseAppDifferAdapter
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemDressUpMallAvatarBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.ui.popup.avatar.AvatarAdapter.RefreshSelectedPayload

class AvatarAdapter(
    private val onSelectedListener: (value: AvatarDataEnum) -> Unit
) : BaseAppDifferAdapter<AvatarDataEnum, AvatarAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Index of the marked row, where -1 means no row is marked; only setSelectPosition can change
     * it from outside.
     */
    var selectPosition = -1
        private set

    fun setSelectPosition(position: Int, notify: Boolean = true) {
        val oldValue = selectPosition
        selectPosition = position
        // Moving from row 2 to row 5 rebinds rows 2 and 5 with the payload. Picking the row that
        // is already marked skips both rebinds.
        if (oldValue != position) {
            notifyItemChanged(oldValue, RefreshSelectedPayload)
            notifyItemChanged(selectPosition, RefreshSelectedPayload)
        }
        // The listener runs even when the row did not change, and only if getItem yields an item
        // at that index.
        if (notify) {
            getItem(selectPosition)?.let { onSelectedListener(it) }
        }
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ) = ViewHolder(parent)

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        item: AvatarDataEnum?,
        payloads: List<Any>
    ) {
        // Only the first payload is checked. A selection payload only updates the mark and
        // returns, and any other payload goes to the base class bind.
        if (payloads.isNotEmpty()) {
            val payload = payloads.first()
            if (payload is RefreshSelectedPayload) {
                holder.binding.ivSelected.setVisible(position == selectPosition)
                return
            }
        }
        super.onBindViewHolder(holder, position, item, payloads)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: AvatarDataEnum?) {
        // A null item returns here, before the mark and the click listener are set.
        item?.let {
            KidsGlideImageLoader.get().loadImage(holder.binding.ivHeader, it.getAssetPath())
        } ?: return

        holder.binding.ivSelected.setVisible(position == selectPosition)
        // The click uses the position captured at bind time, and taps within 800 ms are dropped.
        // A tap notifies onSelectedListener with the tapped avatar.
        holder.itemView.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            setSelectPosition(position)
        }
    }

    class ViewHolder(parent: ViewGroup) :
        QuickViewHolder(R.layout.color_item_dress_up_mall_avatar, parent) {
        val binding = ColorItemDressUpMallAvatarBinding.bind(itemView)
    }

    class DiffCallback : DiffUtil.ItemCallback<AvatarDataEnum>() {
        override fun areItemsTheSame(oldItem: AvatarDataEnum, newItem: AvatarDataEnum): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: AvatarDataEnum,
            newItem: AvatarDataEnum
        ): Boolean {
            return oldItem == newItem
        }
    }
}
