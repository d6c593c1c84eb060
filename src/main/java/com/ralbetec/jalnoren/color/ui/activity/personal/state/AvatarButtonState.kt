package com.ralbetec.jalnoren.color.ui.activity.personal.state

import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalnoren.plugin.color.R

/**
 * 装扮商城-头像页的按钮状态
 */
sealed class AvatarButtonState(
    val buttonEnable: Boolean,
    @StringRes val textResId: Int,
    val textColor: Int,
    @DrawableRes val buttonResId: Int
) {
    /** 选中的头像不是当前使用的头像：可以使用 */
    object UnUse : AvatarButtonState(true, R.string.color_dress_up_mall_use, Color.WHITE, R.drawable.color_bg_btn_action_done)

    /** 选中的头像就是当前使用的头像 */
    object Used : AvatarButtonState(false, R.string.color_dress_up_mall_in_use, Color.parseColor("#FF777777"), R.drawable.color_bg_btn_action_done)
}
