/*
 * Shows a popup that plays a one-shot reward PAG animation and closes itself when the animation
 * ends or is cancelled. initPopup makes the PAG view visible, attaches the listener and starts
 * playback. onDismiss pauses the view and detaches the listener.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.content.Context
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.widgets.pag.PagAnimationListenerAdapter
import com.lxj.xpopup.enums.PopupAnimation
import org.libpag.PAGImageView

/**
 * Description: 我的作品领取奖励Popup
 */
class MyCreationRewardPopup(context: Context) : BaseXPopup(context) {

    private val ivReward: KidsImageView by lazy { getView(R.id.iv_reward) }
    /**
     * Both the end and the cancel callbacks dismiss the popup, so the animation alone decides when
     * it closes.
     */
    private val pagListener = object : PagAnimationListenerAdapter() {
        override fun onAnimationCancel(pagImageView: PAGImageView) {
            super.onAnimationCancel(pagImageView)
            dismiss()
        }

        override fun onAnimationEnd(pagImageView: PAGImageView) {
            super.onAnimationEnd(pagImageView)
            dismiss()
        }
    }

    init {
        // Taps outside the popup don't close it.
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.NoAnimation)
    }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_my_creation_reward
    }

    override fun onDismiss() {
        super.onDismiss()
        // Removing the listener here pairs with the addListener call in initPopup.
        ivReward.requirePagView().apply {
            pause()
            removeListener(pagListener)
        }
    }

    override fun popupKey(): String {
        // hashCode makes the key differ for each popup instance.
        return "我的作品页@${hashCode()}"
    }

    override fun initPopup(view: BaseXPopupView?) {
        ivReward.requirePagView().apply {
            setVisible(true)
            // A repeat count of 1 plays the file once, so onAnimationEnd fires and closes the
            // popup.
            repeatCount = 1
            addListener(pagListener)
            setAssetsPath("pag/my_creation_reward.pag")
            play()
        }
    }

}
