/*
 * Shows one icon cell per palette group in a selectable list. The icon comes from the item's group
 * through PaletteIconMapper, and both the selected look and the click handling are tied to the
 * holder's adapter position.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.palette

import android.widget.ImageView

import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.core.bean.PaletteBean
import com.jalnoren.ralbetec.jalnoren.color.util.ui.BaseSelectableAdapter
import com.ralbetec.android.adapter.BaseViewHolder

internal class PaletteClassifyAdapter(
    onSelectedListener: (Int, PaletteBean) -> Unit
): BaseSelectableAdapter<PaletteBean, BaseViewHolder>(
    R.layout.color_item_palette_classify, onSelectedListener
) {

    override fun convert(holder: BaseViewHolder, item: PaletteBean) {
        val iv = holder.getView<ImageView>(R.id.classify_iv)
        iv.setImageResource(PaletteIconMapper.getIconRes(item.group))
        iv.isSelected = getSelectedPosition() == holder.adapterPosition
        bindItemClick(iv, holder.adapterPosition)
    }

}
