/*
 * Binds sticker rows so each shows its item's image through Glide and a frame view marked by
 * whether that row is the selected one. Selection is a single index held in selectedPosition. A
 * click passes a 400 ms debounce and then goes to selectPosition, which redraws the old and new
 * rows and reports the position and item to the constructor callback. One rounded, stroked
 * background drawable is built on first use and shared by every row.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.sticker

import PaletteEffectHelper.ColorParser
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemStickerBinding
import com.jalnoren.ralbetec.jalnoren.color.data.item.StickerItem
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.utils.ViewUtils
import com.jalnoren.utils.drawable.DrawableBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralbetec.android.adapter.BaseQuickAdapter
import com.ralbetec.android.adapter.BaseViewHolder

class StickerAdapter constructor(
    private val onSelectedCallback: (Int, StickerItem) -> Unit
) : BaseQuickAdapter<StickerItem, StickerAdapter.StickerViewHolder>(R.layout.color_item_sticker) {

    /**
     * Starts at 0, so the first row binds as selected before any click; convert compares each
     * row's adapterPosition against it.
     */
    private var selectedPosition = 0
    private val padding: Int = DimenUtils.dp(5)

    /**
     * Lazy, so the drawable is built on the first bind and the same instance is then set on every
     * image view.
     */
    private val backgroundDrawableLazy = lazy {
        DrawableBuilder.create()
            .setStrokeWidth(DimenUtils.dp(3))
            .setStrokeColor(Color.parseColor("#9E94AF"))
            .setCornerRadius(DimenUtils.dpFloat(10f))
            .setSolidColor(Color.WHITE)
            .build()
    }

    override fun convert(helper: StickerViewHolder, item: StickerItem) {
        helper.binding.ivSticker.apply {
            setOnClickListener { view ->
                // Ignore repeated clicks within 400 ms
                if (ViewUtils.isFastClick(view, 400L)) {
                    return@setOnClickListener
                }
                ThemeEvent.TrackManager.getInstance().trackStickerClick()
                // adapterPosition is read when the click happens, not when the row was bound, so
                // it reflects the row's current place in the list.
                selectPosition(helper.adapterPosition)
            }
            setPadding(padding, padding, padding, padding)
            setBackgroundDrawable(getBackgroundDrawable())
        }
        // Highlightable items get the frame state and others are shown unselected; only the
        // selected one has the highlight animation path set.
        if (item.isHighlightable) {
            ColorParser.applySelected(
                helper.binding.pagFrame,
                helper.adapterPosition == selectedPosition
            )
            if (helper.adapterPosition == selectedPosition) {
                helper.binding.pagFrame.setPath("pag/frame_highlight.pag")
            }
        } else {
            ColorParser.applySelected(helper.binding.pagFrame, false)
        }
        // DiskCacheStrategy.NONE makes Glide load item.imagePath on each bind without writing it
        // to the disk cache.
        Glide.with(helper.binding.ivSticker)
            .load(item.imagePath)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(helper.binding.ivSticker)
    }

    /**
     * For example, with 2 selected and position 5, rows 2 and 5 are redrawn and the callback gets
     * (5, data[5]). Reselecting the same position redraws nothing but still fires the callback
     * when notify is true. With notify false the highlight moves silently and data is not read.
     */
    fun selectPosition(position: Int, notify: Boolean = true) {
        val lastSelectedPosition = selectedPosition
        selectedPosition = position
        if (lastSelectedPosition != position) {
            notifyItemChanged(lastSelectedPosition)
            notifyItemChanged(selectedPosition)
        }
        if (notify) {
            onSelectedCallback.invoke(selectedPosition, data[position])
        }
    }

    private fun getBackgroundDrawable(): Drawable = backgroundDrawableLazy.value

    class StickerViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val binding: ColorItemStickerBinding

        /**
         * The view binding is created once per holder, so convert reuses it instead of looking
         * views up on each bind.
         */
        init {
            binding = ColorItemStickerBinding.bind(itemView)
        }
    }
}
