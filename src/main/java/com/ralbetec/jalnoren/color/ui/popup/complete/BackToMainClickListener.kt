/*
 * Handles a tap on the draw-complete popup's back-to-main control: it drops repeat taps, plays the
 * click sound, reports the tap to two analytics points and then calls popup.backToMain().
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.util.ColorKtExt

internal class BackToMainClickListener(
    private val intervalMils: Long,
    private val popup: DrawCompletePopup,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tap that lands within intervalMils of the previous tap on this view is ignored, so the
        // reports and the navigation run only once per burst.
        val isFastDoubleClick = ClickUtils.isFastDoubleClick(v, intervalMils)
        if (isFastDoubleClick) return
        SoundManager.getInstance().playClick()
        AioClickPoint.reportDrawCompleteBtn("回到主页", popup.paintComplete)
        PaintSharjahPoint.paintDrawCompleteClick(
            "首页", ColorKtExt.ifModelPaintV2(popup.themeId, popup.isModelPaint),
            ThemeHelper.getOpenThemeCategoryId().toString(), ColorKtExt.toTypeString(popup.isModelPaint)
        )
        popup.backToMain()
    }
}
