/*
 * Binds each ColorDiyItem into the color_item_diy_dress_up layout. The image view is filled by the
 * shared Glide-based loader from the item's banner image, animated image and resource id. The
 * title shows the item's text, or its string resource when the text is missing. Click handling is
 * wired once per holder when it is created, so binding only sets content.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.data.item.ColorDiyItem
import com.superdo.magina.autolayout.AutoLayout

class ColorDiyAdapter : BaseQuickAdapter<ColorDiyItem, QuickViewHolder>() {

    override fun onBindViewHolder(holder: QuickViewHolder, i: Int, item: ColorDiyItem?) {
        // A null item leaves the holder as it was, with no image or title update.
        if (item == null) {
            return
        }

        val kidsImageView = holder.getView<KidsImageView>(R.id.kidsImageView)
        KidsGlideImageLoader.get()
            .loadImage(
                kidsImageView,
                item.bannerImage,
                item.bannerAnimateImage,
                item.bannerResId
            )
        // A null or empty title falls back to titleResId, so each item needs at least one of the
        // two.
        if (item.title.isNullOrEmpty()) {
            holder.setText(R.id.tv_title, item.titleResId)
        } else {
            holder.setText(R.id.tv_title, item.title)
        }

        val holderTv = holder.getView<TextView>(R.id.tv_title)
        // The title is set to 54 px only on wide auto-layout screens whose width is over 1080; in
        // every other case the text size from the layout is left untouched.
        if (KidsUIUtil.isWideWithAutoLayout() && AutoLayout.getPhoneWidth() > 1080) {
            holderTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54f)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, i: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.color_item_diy_dress_up, parent).apply {
            bindViewClickListener(this, i)
        }
    }
}
