/*
 * Handles the back click. After dropping fast double taps within intervalMils, it plays the click
 * sound and reports a stage change to AioDiyPoint, then lets the activity save through onBackSave.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.view.View
import com.jalnoren.analytics.point.color.AioDiyPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

/**
 * 颜色服-贴纸编辑页-点击事件
 */
private class ColorStickerEditActivitySoundBackClickListener(
    private val intervalMils: Long,
    private val activity: ColorStickerEditActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        AioDiyPoint.stageChanged("饰品","上一步")
        activity.onBackSave()
    }
}
