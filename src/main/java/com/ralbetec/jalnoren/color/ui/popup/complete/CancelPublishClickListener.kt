/*
 * Handles a tap on the cancel-publish button of the draw-complete popup. It flips the popup's
 * publish button state and reports the tap to two analytics trackers, reading the paint result,
 * theme id and model-paint flag from the popup.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.util.ifModelPaintV2
import com.ralbetec.jalnoren.color.util.toTypeString

class CancelPublishClickListener(
    private val intervalMils: Long,
    private val popup: DrawCompletePopup
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Returns early when ClickUtils counts the tap as a repeat within intervalMils, so no
        // sound, UI change or report happens.
        if (ClickUtils.isFastDoubleClick(view, intervalMils)) return
        SoundManager.getInstance().playClick()

        // 更新 UI 状态
        popup.togglePublishButtonState(false, true)
        // 上报点击埋点
        AioClickPoint.reportDrawCompleteBtn("取消发布", popup.paintComplete)
        // 上报 Sharjah 埋点
        PaintSharjahPoint.paintDrawCompleteClick(
            "取消",
            popup.themeId.ifModelPaintV2(popup.isModelPaint),
            ThemeHelper.getOpenThemeCategoryId().toString(),
            popup.isModelPaint.toTypeString()
        )
    }
}
