/*
 * Saves on click through the activity's onCompleteSave, dropping any tap that ClickUtils reports
 * as a fast double click within intervalMils.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.view.View
import com.jalnoren.utils.ClickUtils

/**
 * 颜色服-贴纸编辑页-点击事件
 */
private class ColorStickerEditActivityFastClickListener(
    private val intervalMils: Long,
    private val activity: ColorStickerEditActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        activity.onCompleteSave()
    }
}
