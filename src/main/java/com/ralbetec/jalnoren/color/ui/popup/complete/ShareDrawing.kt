/*
 * Shares the popup's renderBitmap and photoFramePath through PaintHelper, using the popup's
 * context.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import com.ralbetec.jalnoren.color.util.helper.PaintHelper

/**
 * 分享画作
 */
internal suspend fun DrawCompletePopup.shareDrawing() {
    PaintHelper.share(context, renderBitmap, photoFramePath)
}
