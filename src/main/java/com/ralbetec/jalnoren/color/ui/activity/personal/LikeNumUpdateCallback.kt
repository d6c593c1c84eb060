/*
 * Popup callback that does nothing on show and, once the popup is dismissed, tells
 * DiffLikeNumManager to push its like-count update.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.ralbetec.jalnoren.color.ui.popup.creation.DiffLikeNumManager

/**
 * 更新点赞数的回调
 */
 class LikeNumUpdateCallback : SimpleCallback() {
    override fun onShow(popupView: BasePopupView) {}

    override fun onDismiss(popupView: BasePopupView) {
        DiffLikeNumManager.notifyUpdateLikeNum()
    }
}
