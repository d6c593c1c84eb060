/*
 * Shows a grid of selectable avatar images and keeps a single highlighted choice. convert loads
 * each image and applies the highlight, and a click passes the tapped row to setSelectPosition.
 * setSelectPosition swaps selectedPosition, posts a RefreshSelectedPayload change for the old and
 * new rows, and may call the selection listener. onBindViewHolder sees that payload and redraws
 * only the highlight, so images are not loaded again.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.popup.avatar

import android.graphics.Color
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.ui.view.AvatarLayout
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.ralbetec.jalnoren.color.util.ui.BaseSelectableAdapter
import com.jalnoren.utils.ViewUtils
import com.bumptech.glide.Glide
import com.ralbetec.android.adapter.BaseViewHolder

class AvatarAdapter(
    selectedListener: (Int, AvatarCatalog.AvatarItem) -> Unit,
) : BaseSelectableAdapter<AvatarCatalog.AvatarItem, BaseViewHolder>(
    R.layout.color_item_avatar,
    selectedListener
) {

    override fun convert(
        helper: BaseViewHolder,
        item: AvatarCatalog.AvatarItem
    ) {
        val imageView = helper.getView<ImageView>(R.id.iv_header)
        // Glide decodes each image at a fixed 150dp by 150dp in pixels, whatever the asset's own
        // size is.
        Glide.with(imageView)
            .load(item.assetPath)
            .override(DimenUtils.dpToPx(150), DimenUtils.dpToPx(150))
            .into(imageView)
        val layout = helper.itemView as AvatarLayout
        // The highlight comes from comparing the shared selectedPosition with the holder's current
        // binding position.
        updateSelection(layout, selectedPosition == helper.getBindingAdapterPosition())
        layout.setOnClickListener {
            // A click that ViewUtils.isFastClick flags for the 800 ms window is dropped, so
            // selection does not change.
            if (ViewUtils.isFastClick(it, 800L)) {
                return@setOnClickListener
            }
            setSelectPosition(helper.getBindingAdapterPosition())
        }
    }

    private fun updateSelection(
        layout: AvatarLayout,
        isSelect: Boolean
    ) {
        if (isSelect) {
            layout.setAvatarBackground(
                Color.parseColor("#c49ee9")
            )
        } else {
            layout.clearAvatarBackground()
        }
    }

    override fun setSelectPosition(
        position: Int,
        notify: Boolean
    ) {
        val old = selectedPosition
        selectedPosition = position
        // Both rows are refreshed only when the position really changes. For example, moving from
        // 2 to 5 rebinds rows 2 and 5 with the payload, while tapping 5 again rebinds nothing.
        if (old != position) {
            notifyItemChanged(old, RefreshSelectedPayload)
            notifyItemChanged(position, RefreshSelectedPayload)
        }
        val item = getItem(position)
        // The listener runs only when notify is true and getItem finds an item at that position.
        if (notify && item != null) {
            onSelectedListener.invoke(position, item)
        }
    }

    // Payload that only refreshes the selection highlight of an item
    data object RefreshSelectedPayload

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked; any other payload falls through to a full bind.
        if (payloads.isNotEmpty()) {
            val payload = payloads.first()
            if (payload is RefreshSelectedPayload) {
                updateSelection((holder.itemView as AvatarLayout), selectedPosition == holder.getBindingAdapterPosition())
                return
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

}
