/*
 * Binds each banner configuration item to an inflated item layout that holds an image inside a
 * bordered frame. The adapter starts with an empty list. onCreateHolder inflates the layout, puts
 * the shared border drawable on the border view, and offsets the image's margins so the image sits
 * inside that border. onBindView loads the item's still and animated images with a default
 * placeholder and wires a debounced click. That click plays a sound and then hands the item to the
 * callback given to the constructor.
 */
package com.ralbetec.jalnoren.color.ui.view.banner

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.jalnoren.app.inithelper.config.DiyIndexBannerConfigBean
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.sound.SoundManager
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(val onItemClickListener: (DiyIndexBannerConfigBean.BannerConfig) -> Unit) : BannerAdapter<DiyIndexBannerConfigBean.BannerConfig, QuickViewHolder>(emptyList()) {

    override fun onBindView(holder: QuickViewHolder?, data: DiyIndexBannerConfigBean.BannerConfig?, position: Int, size: Int) {
        // If either the holder or the item is missing, nothing is bound.
        if (data == null || holder == null) return
        // When the layout has no image view, the item gets no image and no click handling.
        val kidsImageView = holder.getView<KidsImageView>(R.id.kidsImageView)
        if (kidsImageView != null) {
            KidsGlideImageLoader.get().loadImage(
                kidsImageView,
                data.img,
                data.animateImg,
                R.drawable.color_img_main_banner_default
            )
            kidsImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            kidsImageView.setOnClickListener {
                // Taps that the click helper reports as repeats within 800 ms are dropped before
                // the sound plays and before the callback runs.
                if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
                SoundManager.getInstance().playClick()
                onItemClickListener.invoke(data)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): QuickViewHolder {
        // A null parent throws here.
        val context = parent!!.context
        val inflate = LayoutInflater.from(context).inflate(R.layout.color_item_main_banner_image, parent, false)
        // Every item's border view gets the same Drawable instance.
        inflate.findViewById<View>(R.id.v_border)?.background = backgroundDrawable
        val px = 24.px
        // The vertical margin is the horizontal one divided by 2.3 and truncated. For example, if
        // 24.px gave 72, the vertical margin would be 31.
        val ypx = (px / 2.3).toInt()

        inflate.findViewById<View>(R.id.kidsImageView)?.let {
            // Margins are only changed when the view sits in a FrameLayout; otherwise the layout's
            // own values stay.
            if (it.layoutParams is FrameLayout.LayoutParams) {
                val layoutParams = it.layoutParams as FrameLayout.LayoutParams
                // The image's margins are the border's margins plus 4.px, which matches the 4.px
                // border width of backgroundDrawable, so the image sits just inside the border.
                layoutParams.leftMargin = 4.px + px
                layoutParams.rightMargin = 4.px + px
                layoutParams.topMargin = 4.px + ypx
                layoutParams.bottomMargin = 4.px + ypx
                layoutParams.gravity = Gravity.CENTER
                it.layoutParams = layoutParams
            }
        }

        inflate.findViewById<View>(R.id.v_border)?.let {
            if (it.layoutParams is FrameLayout.LayoutParams) {
                val layoutParams = it.layoutParams as FrameLayout.LayoutParams
                layoutParams.leftMargin = px
                layoutParams.rightMargin = px
                layoutParams.topMargin = ypx
                layoutParams.bottomMargin = ypx
                layoutParams.gravity = Gravity.CENTER
                it.layoutParams = layoutParams
            }
        }

        return QuickViewHolder(inflate)
    }

}
