package com.ralbetec.jalnoren.color.ui.popup.diy

import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.util.helper.PaintHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class SaveToAlbumWithLoading(
    private val popup: LoadingPopup,
    private val item: CanvasPreviewRecordBean,
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main.immediate) {
            popup.show()
        }
        try {
            // This call runs on the caller's dispatcher; only popup calls switch to the main
            // thread. Any throwable dismisses the popup before being rethrown, and a cancellation
            // of the caller does not stop either dismissal.
            PaintHelper.saveToAlbum(item)
        } catch (e: Throwable) {
            // Close the loading popup before passing the failure on
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                DismissLoadingAction(popup)()
            }
            throw e
        }
        withContext(NonCancellable + Dispatchers.Main.immediate) {
            popup.dismiss()
        }
    }
}
