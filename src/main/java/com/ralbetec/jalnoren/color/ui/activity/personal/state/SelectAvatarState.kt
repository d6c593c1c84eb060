/*
 * Pairs a required avatar enum entry with an optional widget item, which defaults to null when
 * omitted.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal.state

import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.ui.activity.personal.adapter.AvatarWidgetItem

data class SelectAvatarState(
    val avatarDataEnum: AvatarDataEnum,
    val avatarWidgetItem: AvatarWidgetItem? = null
)
