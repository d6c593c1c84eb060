/*
 * Handles a brush module chosen in a brush popup. It saves the chosen position under the brush's
 * id, makes the module current on the palette layout, and shows it on the visible color page.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import com.jalnoren.utils.sp.SpCacheUtils
import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor

internal class BrushModuleSelectCallback(
    private val item: PaintToolItem,
    private val layout: PaletteLayout,
) : Function2<BrushModuleData, Int, Unit> {

    override fun invoke(data: BrushModuleData, position: Int) {
        SpCacheUtils.set(
            SpKeyColor.LastUseBrushModuleIndex, item.brushData.id, position
        )
        layout.curSelectBrushModule = data
        val rvWrapper = layout.pageAdapter.getPageRvWrapper(layout.binding.paletteVp.currentItem)
        rvWrapper?.colorAdapter?.setEffectItem(layout.curSelectBrushModule, false)
    }

}
