/*
 * Wraps a loading popup, so that calling the object dismisses it.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy

import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup

class DismissLoadingAction(private val popup: LoadingPopup) {
    operator fun invoke() {
        popup.dismiss()
    }
}
