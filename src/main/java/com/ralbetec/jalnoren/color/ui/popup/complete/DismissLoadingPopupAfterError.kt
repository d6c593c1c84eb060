/*
 * Suspending extension that dismisses a LoadingPopup after a failed share.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup

/**
 * 分享出错后关闭加载弹窗
 */
internal suspend fun LoadingPopup.dismissLoadingPopupAfterError() {
    dismiss()
}
