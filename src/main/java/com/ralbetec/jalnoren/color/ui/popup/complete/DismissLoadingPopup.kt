/*
 * Suspending extension that hides the popup's loadingPopup by dismissing it.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

/**
 * 隐藏加载弹窗
 */
internal suspend fun DrawCompletePopup.dismissLoadingPopup() {
    loadingPopup.dismiss()
}
