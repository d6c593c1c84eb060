/*
 * Shows a LoadingPopup and returns the Boolean result of its show call.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup

/**
 * 显示加载弹窗
 */
internal suspend fun LoadingPopup.showLoadingPopup(): Boolean {
    return show()
}
