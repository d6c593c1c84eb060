/*
 * Couples a popup's lifetime to the drawing state. While the popup is shown, PaintDrawTimeHelper
 * is paused and the loading progress jumps to its end. On dismiss the helper resumes and the theme
 * layout is set editable if it is not already.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.ralbetec.jalnoren.color.util.PaintDrawTimeHelper

/**
 * 颜色服-贴纸编辑页-显示具体弹框的回调
 */
private class ColorStickerEditActivityShowCompletePopupCallback(
    private val activity: ColorStickerEditActivity,
) : SimpleCallback() {

    override fun onShow(popupView: BasePopupView) {
        PaintDrawTimeHelper.pause()
        activity.paintLoadingController.progressToEnd()
    }

    override fun onDismiss(popupView: BasePopupView) {
        PaintDrawTimeHelper.resume()
        if (!activity.binding.diyThemeLayout.isEditable()) {
            activity.binding.diyThemeLayout.setEditable(true)
        }
    }
}
