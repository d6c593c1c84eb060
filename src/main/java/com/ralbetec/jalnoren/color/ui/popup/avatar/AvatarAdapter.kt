/*
 * Shows a selectable grid of avatar images and keeps one item highlighted. A full bind loads the
 * image, paints the highlight and sets the click handler. The click handler calls
 * setSelectPosition. That call then rebinds only the old and new items with
 * RefreshSelectedPayload, so only their highlight is redrawn.
 */
package com.ralbetec.jalnoren.color.ui.popup.avatar

import android.graphics.Color
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.ui.view.AvatarLayout
import com.ralbetec.jalnoren.color.util.toAutoSize
import com.ralbetec.jalnoren.color.util.ui.BaseSelectableAdapter

/**
 * 用户头像替换Adapter
 */
class AvatarAdapter(
    selectedListener: ((Int, AvatarDataEnum) -> Unit)
) : BaseSelectableAdapter<AvatarDataEnum, BaseViewHolder>(
    R.layout.color_item_avatar,
    selectedListener
) {

    /**
     * Payload marker meaning only the selection highlight changed, not the image.
     */
    data object RefreshSelectedPayload

    private fun setSelection(layout: AvatarLayout, selected: Boolean) {
        if (selected) {
            layout.setAvatarBackground(Color.parseColor("#c49ee9"))
        } else {
            layout.cleanBackground()
        }
    }

    /**
     * Example: moving from 2 to 5 rebinds items 2 and 5 with the payload. Picking the same
     * position redraws nothing, but the listener can still fire.
     */
    override fun setSelectPosition(selectedPosition: Int, isInvokeClick: Boolean) {
        val currentPosition = selectPosition
        selectPosition = selectedPosition
        if (currentPosition != selectedPosition) {
            notifyItemChanged(currentPosition, RefreshSelectedPayload)
            notifyItemChanged(selectedPosition, RefreshSelectedPayload)
        }
        val item = getItem(selectedPosition)
        // The listener fires only when asked to and when getItem found an item at that position.
        if (isInvokeClick && item != null) {
            onSelectedListener.invoke(selectedPosition, item)
        }
    }

    override fun convert(helper: BaseViewHolder, item: AvatarDataEnum) {
        val imageView = helper.getView<ImageView>(R.id.iv_header)
        Glide.with(imageView)
            .load(item.getAssetPath())
            .override(150.toAutoSize(), 150.toAutoSize())
            .into(imageView)
        val itemView = helper.itemView as AvatarLayout
        // The highlight is decided by comparing the stored selection with this holder's current
        // adapter position.
        setSelection(itemView, selectPosition == helper.bindingAdapterPosition)
        itemView.setOnClickListener {
            // Clicks that ClickUtils reports as fast repeats, with the 800 argument, are dropped.
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            setSelectPosition(helper.bindingAdapterPosition)
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. A refresh payload updates just the background and
        // skips the image reload and listener rebinding. Any other case falls through to a full
        // bind.
        if (payloads.isNotEmpty() && payloads.first() is RefreshSelectedPayload) {
            val itemView = holder.itemView as AvatarLayout
            setSelection(itemView, selectPosition == holder.bindingAdapterPosition)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }
}
