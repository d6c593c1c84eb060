/*
 * A card that shows one community creation: author avatar and name, the creation image, and a like
 * button with its count. onBindData caches the item, sizes the card to the image, shows the
 * loading indicator and starts the image loads; the Glide listener hides the indicator once the
 * matching image arrives or fails. Like clicks update the icon, the repository and analytics for
 * the cached item. Like events received between attach and detach keep the count and icon in step
 * when the same creation changes elsewhere. onViewRecycled cancels the image request so the card
 * can be reused.
 */
package com.ralbetec.jalnoren.color.ui.view.theme

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.plugin.color.databinding.ColorViewThemeCommunityBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.CommunityLikeEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.ui.drawable.BorderDrawable
import com.ralbetec.jalnoren.color.ui.view.like.setItemLike
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.jalnoren.utils.kt.getPx
import com.ralbetec.jalnoren.color.util.ifDiyType
import com.ralbetec.jalnoren.color.util.toAutoSize
import com.ralbetec.jalnoren.color.util.toTypeString

class ThemeCommunityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AutoConstraintLayout(context, attrs) {

    /**
     * Inflated with this view as parent, so the layout's views are added directly here.
     */
    val binding = ColorViewThemeCommunityBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Set by onBindData; until then setLike returns early and like events match nothing.
     */
    private var itemDataCache: ColorCommunityItem? = null

    init {

        // 边框背景
        background = BorderDrawable()
                .setColor(Color.WHITE)
                .setStroke(getPx(4), 0x26000000)
                .setCornerRadius(getPx(12.0f))

        binding.ivLike.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clicks within 800 ms of the previous one on this view are ignored, so a double
                // tap cannot toggle twice.
                if (ClickUtils.isFastDoubleClick(view, 800)) return
                // The icon's selected state holds the current like flag, so its inverse is the new
                // one.
                setLike(!binding.ivLike.isSelected)
            }
        })

        if (binding.iv.layerType == View.LAYER_TYPE_SOFTWARE) {
            binding.iv.setLayerType(View.LAYER_TYPE_NONE, null)
        }


    }


    private fun loadCreationImage(item: ColorCommunityItem) {

        // 加载前先清除之前的图片
        binding.iv.setImageDrawable(null)

        // 加载资源
        val finalPath: String = item.themeUrl
        // The tag records which URL this view currently expects, letting the listener tell a stale
        // result from the current one.
        binding.iv.tag = finalPath

        var builder = Glide.with(binding.iv)
            .load(finalPath)
            .override(item.imageWidth, item.imageHeight)
            .placeholder(com.jalnoren.plugin.color.R.drawable.color_img_default)
            .error(com.jalnoren.plugin.color.R.drawable.color_img_default)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.loading.setVisible(false)
                    // Returning false lets Glide still show the error drawable.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // A load finishing for a previously bound item must not hide the indicator of
                    // the item bound since.
                    if (finalPath == binding.iv.tag) {
                        binding.loading.setVisible(false)
                    }
                    return false
                }
            })

        // 16-bit decoding is used only when the shared image-loader setting asks for it.
        if (KidsGlideImageLoader.isLoadRGB_565()) {
            builder = builder.format(DecodeFormat.PREFER_RGB_565)
        }

        builder.into(binding.iv)

    }


    internal fun setLike(like: Boolean) {

        val item = itemDataCache ?: return

        binding.ivLike.setItemLike(like)

        MainCommunityRepository.handleLikeAction(item, like)

        MainSharjahPoint.communityPageAction(
            ifDiyType(
                item.themeId,
                item.diyType
            ), toTypeString(item.diyType), "点赞", item.creationId
        )

        AioClickPoint.communityCreationClick("点赞", item.creationId)

    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on each attach and removed in onDetachedFromWindow, so a detached card
        // receives no events.
        KidsRxBus.registerMain(this, CommunityLikeEvent::class.java) {
            // Events for other creations are ignored; for this one, the event's count and like
            // flag replace the bound values.
            if (itemDataCache?.creationId == it.creationId) {
                binding.tvNum.text =
                    CommunityHelper.getCommunityLikeCountString(it.likeNum, false)
                binding.ivLike.setItemLike(it.isLike)
            }
        }
    }


    fun onBindData(item: ColorCommunityItem) {

        itemDataCache = item

        binding.ivLike.setItemLike(item.isLike, false)
        binding.tvNum.text = CommunityHelper.getCommunityLikeCountString(item.likeCount, false)

        // Card size is the image size plus 100 auto-sized px; reassigning layoutParams requests a
        // new layout. Skipped when no params are set yet.
        layoutParams?.let {
            it.width = item.imageWidth
            it.height = item.imageHeight + 100.toAutoSize()
            layoutParams = it
        }

        // Hidden again by the creation image listener on success or failure.
        binding.loading.setVisible(true)

        binding.tvName.text = item.userNickname

        // Any exception from either load is logged; if the avatar load throws, the creation image
        // is not loaded and the indicator stays visible.
        try {

            Glide.with(binding.ivHead)
                .load(item.userAvatar.getAssetPath())
                .override(53.toAutoSize(), 54.toAutoSize())
                .into(binding.ivHead)

            loadCreationImage(item)

        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, true)
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        KidsRxBus.unregisterAll(this)

    }

    fun onViewRecycled() {
        // Cancels any pending load on the creation image and frees its resource, so a late result
        // cannot land in a reused card.
        Glide.with(binding.iv).clear(binding.iv)
    }


}
