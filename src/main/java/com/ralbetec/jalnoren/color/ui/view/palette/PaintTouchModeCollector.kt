/*
 * Follows the touch mode flag once the palette is attached. Turning it on clears the tool and the
 * brush selection; turning it off restores the last brush, but only outside Normal paint mode.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import com.ralbetec.jalnoren.color.core.constant.PaintMode
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import kotlinx.coroutines.flow.FlowCollector

/**
 * [PaletteLayout.onAttachedToWindow]
 * 选中 / 关闭 刷子的情况 是否选择颜色 和 展示绘画用的选中框
 */
internal class PaintTouchModeCollector(
    private val layout: PaletteLayout,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        onPaintTouchModeChanged(value)
    }

    private suspend fun onPaintTouchModeChanged(value: Boolean) {
        if (value) {
            // onColorSelected then returns early.
            layout.curSelectPaintToolEnum = null
            layout.brushAdapter.setSelectPosition(-1)
        } else if (PaintHelper.paintModeFlow.value != PaintMode.Normal) {
            layout.brushAdapter.setSelectPosition(layout.getLastSelectBrushIndex())
        }
    }

}
