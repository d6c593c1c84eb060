/*
 * Lists the palette's sub-category tabs, one icon per BrushModuleData, and relies on
 * BaseSelectableAdapter for the selected index and click handling, which reports the position and
 * module to selectedListener.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.chad.library.adapter.base.BaseViewHolder
import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData
import com.ralbetec.jalnoren.color.util.ui.BaseSelectableAdapter

/**
 * 调色板下的子分类
 */
class PaletteEffectAdapter(selectedListener: (Int, BrushModuleData) -> Unit) : BaseSelectableAdapter<BrushModuleData, BaseViewHolder>(
    R.layout.color_item_palette_indicator, selectedListener
) {

    override fun convert(helper: BaseViewHolder, item: BrushModuleData) {
        val ivSubTab = helper.getView<ImageView>(R.id.sub_tab)
        // The icon is looked up from the module name, and the selected state comes from comparing
        // selectPosition with this holder's position.
        ivSubTab.setImageResource(PaletteResourceConst.getSubTabResource(item.name))
        ivSubTab.isSelected = selectPosition == helper.adapterPosition
        val lp = ivSubTab.layoutParams
        if (lp != null) {
            // Each item is sized from PaintToolSize.Effect.
            lp.width = PaintToolSize.Effect.convertAutoWidth()
            lp.height = PaintToolSize.Effect.convertAutoHeight()
            ivSubTab.layoutParams = lp
        }
        // The click is wired with the position at bind time, so it needs a fresh bind when items
        // move.
        setSelectClickListener(ivSubTab,helper.adapterPosition)
    }

}
