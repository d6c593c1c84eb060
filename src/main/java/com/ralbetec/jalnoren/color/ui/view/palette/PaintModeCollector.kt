/*
 * Reacts to paint mode changes collected from initPaletteList. Normal mode closes the popup, turns
 * touch mode off, swaps the brush list for the effect list and reapplies the current effect
 * selection. Every other mode shows the brush list and plays its entry animation.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import com.jalnoren.app.AppGlobal
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.color.core.constant.PaintMode
import kotlinx.coroutines.flow.FlowCollector

/**
 * [PaletteLayout.initPaletteList] 中监听
 */
internal class PaintModeCollector(
    private val layout: PaletteLayout,
) : FlowCollector<PaintMode> {

    override suspend fun emit(value: PaintMode) {
        onPaintModeChanged(value)
    }

    private suspend fun onPaintModeChanged(value: PaintMode) {
        if (value == PaintMode.Normal) {
            layout.popup?.dismiss()
            AppGlobal.paintTouchModeFlow.value = false
            layout.binding.rvBrush.setVisible(false)
            layout.binding.rvEffect.setVisible(true)
            layout.effectAdapter.setSelectPosition(layout.effectAdapter.selectPosition)
            return
        }
        layout.binding.rvBrush.setVisible(true)
        layout.binding.rvEffect.setVisible(false)
        layout.playBrushEnterAnimation()
    }

}
