/*
 * Runs the share flow behind a loading indicator. It shows the popup on the main thread, shares
 * the drawing on the IO dispatcher, then dismisses the popup in finally.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import com.jalnoren.utils.crash.getGlobalCoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * 处理分享逻辑（协程版）
 */
internal suspend fun DrawCompletePopup.handleShareWithLoading() {
    withContext(Dispatchers.Main.immediate) {
        loadingPopup.showLoadingPopup()
    }
    try {
        withContext(Dispatchers.IO) {
            shareDrawing()
        }
    } catch (e: Exception) {
        // Share failures go to the global handler and are not rethrown, so the caller carries on.
        getGlobalCoroutineExceptionHandler().handleException(mainCoroutine.coroutineContext, e)
    } finally {
        // NonCancellable lets the dismissal still run if the coroutine was cancelled while
        // sharing.
        withContext(NonCancellable + Dispatchers.Main.immediate) {
            loadingPopup.dismissLoadingPopupAfterShare()
        }
    }
}
