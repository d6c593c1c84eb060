/*
 * Maps each subscription popup type to its banner drawable and its title and description strings,
 * one entry per type. ofType finds the entry whose type matches and falls back to DressUp when
 * none does, so callers always get a full set of resources.
 */
package com.jalnoren.plugin.googlesubscribe.ui.popup

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalnoren.plugin.googlesubscribe.R
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra

/**
 * 订阅弹窗按订阅类型使用的横幅图、标题与描述
 */
enum class PopupResEnum(
    val type: SubscribePopupExtra.Type,
    @DrawableRes val bannerRes: Int,
    @StringRes val titleId: Int,
    @StringRes val descId: Int
) {
    DressUp(SubscribePopupExtra.Type.DressUp, R.drawable.subs_img_banner_dress_up, R.string.subscribe_popup_title_dress_up, R.string.subscribe_popup_desc_dress_up),
    Sticker(SubscribePopupExtra.Type.Sticker, R.drawable.subs_img_banner_sticker, R.string.subscribe_popup_title_sticker, R.string.subscribe_popup_desc_sticker),
    Paint(SubscribePopupExtra.Type.Paint, R.drawable.subs_img_banner_paint, R.string.subscribe_popup_title_paint, R.string.subscribe_popup_desc_paint),
    Material(SubscribePopupExtra.Type.Material, R.drawable.subs_img_banner_material, R.string.subscribe_popup_title_material, R.string.subscribe_popup_desc_material),
    PhotoFrame(SubscribePopupExtra.Type.PhotoFrame, R.drawable.subs_img_banner_photo_frame, R.string.subscribe_popup_title_photo_frame, R.string.subscribe_popup_desc_photo_frame),
    AvatarWidget(SubscribePopupExtra.Type.AvatarWidget, R.drawable.subs_img_banner_avatar_widget, R.string.subscribe_popup_title_avatar_widget, R.string.subscribe_popup_desc_avatar_widget),
    BrushPen(SubscribePopupExtra.Type.BrushPen, R.drawable.subs_img_banner_brush_pen, R.string.subscribe_popup_title_brush_pen, R.string.subscribe_popup_desc_brush_pen);

    companion object {
        @JvmStatic
        fun ofType(type: SubscribePopupExtra.Type): PopupResEnum {
            // A linear scan in declaration order where the first match wins. A Type with no row
            // here, such as one added later to SubscribePopupExtra.Type, gets the DressUp banner
            // and texts.
            return entries.firstOrNull { it.type == type } ?: DressUp
        }
    }
}
