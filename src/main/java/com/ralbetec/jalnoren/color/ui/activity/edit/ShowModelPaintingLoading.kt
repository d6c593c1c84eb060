/*
 * When invoked, switches the given paint loading view into its model-painting state.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import com.ralbetec.jalnoren.color.ui.view.PaintLoadingView

/**
 * 显示大模型绘画提示
 */
internal object ShowModelPaintingLoading : (PaintLoadingView) -> Unit {
    override fun invoke(loadingView: PaintLoadingView) {
        loadingView.setModelPainting()
    }
}
