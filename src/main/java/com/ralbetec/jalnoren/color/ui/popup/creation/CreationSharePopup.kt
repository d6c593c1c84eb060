/*
 * Shows a popup that slides in from the bottom with a close button and a share button. Share runs
 * onShared and then dismisses the popup, while close only dismisses it. Both listeners drop repeat
 * taps within 800 ms. initPopup also paints the background as a vertical gradient with rounded top
 * corners.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupCreationShareTipsBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.jalnoren.utils.kt.getPx

class CreationSharePopup(context: Context, val onShared: () -> Unit) : BaseXPopup(context) {

    /**
     * Lazy, so the view is bound on first use in initPopup rather than when the popup is built.
     */
    private val binding by lazy {
        ColorPopupCreationShareTipsBinding.bind(getView(R.id.popup_content_layout))
    }

    init {
        setPopupAnimation(PopupAnimation.TranslateFromBottom)
    }

    override fun getLayoutId(): Int = R.layout.color_popup_creation_share_tips

    override fun initPopup(popupView: BaseXPopupView) {
        binding.ivClose.setOnClickListener(CreationSharePopupCloseClickListener(800L, this))
        binding.llShare.setOnClickListener(CreationSharePopupShareClickListener(800L, this))

        binding.vBg.background = GradientDrawable().apply {
            // Values go in x/y pairs per corner in the order top-left, top-right, bottom-right,
            // bottom-left, so only the two top corners are rounded, by 60 passed through getPx.
            cornerRadii = floatArrayOf(
                60f.getPx(), 60f.getPx(), 60f.getPx(), 60f.getPx(),
                0f, 0f, 0f, 0f
            )
            colors = intArrayOf(
                Color.parseColor("#FFE4D6FF"), Color.parseColor("#FFFFE9F5"),
                Color.parseColor("#FFFFE9E8"), Color.parseColor("#FFFFFFE5"), Color.parseColor("#FFE3FFFA")
            )
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }
    }
}
