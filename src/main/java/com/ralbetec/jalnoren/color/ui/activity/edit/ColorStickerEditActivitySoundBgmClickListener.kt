/*
 * Opens the background music picker on click. Fast double taps within intervalMils are ignored.
 * Otherwise a click sound plays, SelectBgmPopup is shown, and the id of the bgm that EditBgmHelper
 * currently holds is reported for analytics.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.popup.bgm.SelectBgmPopup
import com.ralbetec.jalnoren.color.util.EditBgmHelper

/**
 * 颜色服-贴纸编辑页-点击事件
 */
internal class ColorStickerEditActivitySoundBgmClickListener(
    private val intervalMils: Long,
    private val activity: ColorStickerEditActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        //显示背景音乐选择的弹框
        SelectBgmPopup(activity).show()
        AioClickPoint.reportDrawBgmClick(EditBgmHelper.getCurrentBgmEnum().id)
    }
}
