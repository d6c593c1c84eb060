package com.ralbetec.jalnoren.color.ui.activity.personal.state

import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalnoren.plugin.color.R

/**
 * 装扮商城-头像挂件页的按钮状态
 *
 * @property buttonEnable 是否显示按钮
 * @property isInSuspend 选中的挂件是否正在佩戴（此时按钮为取下，提交空挂件）
 */
sealed class AvatarWidgetButtonState(
    val buttonEnable: Boolean,
    val isInSuspend: Boolean,
    @StringRes val textResId: Int,
    val textColor: Int,
    @DrawableRes val buttonResId: Int
) {
    /** 选中的挂件未佩戴：去佩戴 */
    object UnSuspend : AvatarWidgetButtonState(true, false, R.string.color_dress_up_mall_wear, Color.WHITE, R.drawable.color_bg_btn_action_done)

    /** 选中的挂件正在佩戴：取下 */
    object InSuspend : AvatarWidgetButtonState(true, true, R.string.color_dress_up_mall_take_off, Color.WHITE, R.drawable.color_bg_btn_action_done)

    /** 没有选中的挂件：不显示按钮 */
    object None : AvatarWidgetButtonState(false, false, R.string.color_dress_up_mall_wear, Color.WHITE, R.drawable.color_bg_btn_action_done)
}
