package com.ralbetec.jalnoren.color.ui.activity.edit

import android.graphics.Bitmap

private class ShowCompletePopupAction(
    private val activity: ColorStickerEditActivity
) : suspend (Bitmap, String?) -> Unit {
    /**
     * Forwards the rendered bitmap and the optional photo frame path to the completion popup.
     */
    override suspend fun invoke(bitmap: Bitmap, photoFramePath: String?) {
        activity.showCompletePopup(bitmap, photoFramePath.orEmpty())
    }
}
