/*
 * Shows each colour effect as an icon whose selected state follows the base adapter's
 * selectedPosition, sizes each icon to the scaled effect dimensions, and wires clicks through the
 * base adapter's bindItemClick.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.palette

import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorPaletteEffectItem
import com.jalnoren.ralbetec.jalnoren.color.util.ui.BaseSelectableAdapter
import com.ralbetec.android.adapter.BaseViewHolder

class PaletteEffectAdapter(selectedListener: (Int, ColorPaletteEffectItem) -> Unit)
    : BaseSelectableAdapter<ColorPaletteEffectItem, BaseViewHolder>(R.layout.color_item_palette_indicator, selectedListener) {

    override fun convert(helper: BaseViewHolder, item: ColorPaletteEffectItem) {
        val indicator = helper.getView<ImageView>(R.id.sub_tab).also {
            it.setImageResource(PaletteIconMapper.getIcon(item.key))
            it.isSelected = selectedPosition == helper.adapterPosition
            // If the view has no layout params, the size given by the layout file stays.
            it.layoutParams?.let { params ->
                // 缩放适配
                params.width = LayoutSize.Effect.convertAutoWidth()
                params.height = LayoutSize.Effect.convertAutoHeight()
                it.layoutParams = params
            }
        }
        // The click is bound to the position at bind time.
        bindItemClick(indicator, helper.adapterPosition)
    }

}
