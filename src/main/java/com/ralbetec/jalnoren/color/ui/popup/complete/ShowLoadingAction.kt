/*
 * Shows the popup's loading popup, returning whatever Boolean its show call gives.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

/**
 * 显示加载弹窗用例
 */
internal class ShowLoadingAction(
    private val popup: DrawCompletePopup
) {
    suspend operator fun invoke(): Boolean = popup.loadingPopup.show()
}
