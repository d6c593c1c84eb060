/*
 * Runs a two-step sticker guide. A selection popup's callback enables editing, logs the choice and
 * adds the sticker tag. Once the tag is added, a second guide is shown on the edit view.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.view.View

import com.jalnoren.analytics.point.color.AioStickerPoint
import com.ralbetec.jalnoren.color.data.bean.StickerBean
import com.ralbetec.jalnoren.color.ui.popup.guide.StickerGuidePopup
import com.ralbetec.jalnoren.color.ui.popup.guide.StickerSelectGuidePopup

import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

private suspend fun ColorStickerEditActivity.showStickerGuide(view: View, sticker: StickerBean) {
    // Any earlier guide popup is closed before the new one replaces it.
    guidePopup?.dismiss()
    suspendCancellableCoroutine<Unit> { continuation ->
        guidePopup = StickerSelectGuidePopup(this@showStickerGuide, view) {
            guidePopup = null
            isChanged = true
            if (!binding.diyThemeLayout.isEditable) {
                binding.diyThemeLayout.isEditable = true
            }
            AioStickerPoint.stickerItemSelect(StickerBean.getIdName(sticker.tagAssetPathName))
            lastOptionTime = System.currentTimeMillis()
            binding.diyThemeLayout.addBitmapTag(sticker.getAssetPath(), sticker.tagAssetPathName, true) {
                // The completion check keeps a repeated callback from resuming the continuation
                // twice, which would throw.
                if (!continuation.isCompleted) continuation.resume(Unit)
            }
        }
        guidePopup?.show()
    }
    delay(100)
    // If there is no current edit view, the second guide is skipped.
    val curEdit = binding.diyThemeLayout.currentEditView ?: return
    StickerGuidePopup(this@showStickerGuide, binding.photoFrameLayout, curEdit).show()
}
