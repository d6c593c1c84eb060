/*
 * Models the three kinds of card on the DIY edit page as a sealed hierarchy, so a when over
 * ColorDiyItem can cover ModelItem, StickerItem and OtherItem without an else branch. Each
 * subclass passes through only the optional title and banner images and fixes its own fallback
 * string and drawable resources.
 */
package com.ralbetec.jalnoren.color.data.item

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.jalnoren.plugin.color.R

/**
 * DIY编辑页面Item
 *
 * 模型、贴纸、其他
 */
sealed class ColorDiyItem(
    val title: String? = null,
    @StringRes val titleResId: Int,
    val bannerImage: String? = null,
    val bannerAnimateImage: String? = null,
    @DrawableRes val bannerResId: Int
) {

    /**
     * 模型
     */
    class ModelItem(
        title: String? = null,
        bannerImage: String? = null,
        bannerAnimateImage: String? = null,
    ) : ColorDiyItem(
        title = title,
        titleResId = R.string.color_diy_model_title,
        bannerImage = bannerImage,
        bannerAnimateImage = bannerAnimateImage,
        bannerResId = R.drawable.color_img_diy_dress_up_default
    )

    /**
     * Sticker card that takes the same optional inputs as ModelItem but uses the sticker title and
     * default sticker banner.
     */
    class StickerItem(
        title: String? = null,
        bannerImage: String? = null,
        bannerAnimateImage: String? = null,
    ) : ColorDiyItem(
        title = title,
        titleResId = R.string.color_diy_sticker_title,
        bannerImage = bannerImage,
        bannerAnimateImage = bannerAnimateImage,
        bannerResId = R.drawable.color_img_diy_sticker_default
    )

    /**
     * Uses the model title resource, so its fallback text matches ModelItem and only its default
     * banner drawable differs.
     */
    class OtherItem(
        title: String? = null,
        bannerImage: String? = null,
        bannerAnimateImage: String? = null,
    ) : ColorDiyItem(
        title = title,
        titleResId = R.string.color_diy_model_title,
        bannerImage = bannerImage,
        bannerAnimateImage = bannerAnimateImage,
        bannerResId = R.drawable.color_img_diy_item_default
    )
}
