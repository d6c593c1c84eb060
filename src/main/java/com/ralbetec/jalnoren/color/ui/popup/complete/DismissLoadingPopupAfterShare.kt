/*
 * Dismisses a LoadingPopup once sharing ends. handleShareWithLoading calls it from its finally
 * block.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup

/**
 * 分享完成后关闭加载弹窗
 */
internal suspend fun LoadingPopup.dismissLoadingPopupAfterShare() {
    dismiss()
}
