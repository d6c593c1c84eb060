/*
 * Pairs an avatar with a widget bean. The path and widgetId properties read the bean's image and
 * id on each access.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal.adapter

import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.data.data.AvatarWidgetDataBean

data class AvatarWidgetItem(
    val avatar: AvatarDataEnum,
    val avatarWidget: AvatarWidgetDataBean,
) {
    val path: String get() = avatarWidget.widgetImage
    val widgetId: String get() = avatarWidget.id
}
