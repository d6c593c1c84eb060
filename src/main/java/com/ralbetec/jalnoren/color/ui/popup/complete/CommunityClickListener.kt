/*
 * Handles a tap on the community control of the draw-complete popup. It uses the same repeat-tap
 * guard, click sound and analytics reports as the back-to-main listener, then opens the creation
 * detail or falls back to the main screen.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.util.ColorKtExt

internal class CommunityClickListener(
    private val intervalMils: Long,
    private val popup: DrawCompletePopup,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val isFastDoubleClick = ClickUtils.isFastDoubleClick(v, intervalMils)
        if (isFastDoubleClick) return
        SoundManager.getInstance().playClick()
        // 埋点：点击按钮（社区首页）
        AioClickPoint.reportDrawCompleteBtn("社区首页", popup.paintComplete)
        // 沙迦：完成作画-点击
        PaintSharjahPoint.paintDrawCompleteClick(
            "社区",
            ColorKtExt.ifModelPaintV2(popup.themeId, popup.isModelPaint),
            ThemeHelper.getOpenThemeCategoryId().toString(),
            ColorKtExt.toTypeString(popup.isModelPaint)
        )
        // Without a creationItem there is no detail to open, so the tap takes the same path as the
        // back-to-main control.
        if (popup.creationItem != null) {
            popup.dumpDetail(popup.creationItem!!)
        } else {
            popup.backToMain()
        }
    }
}
