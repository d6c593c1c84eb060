/*
 * Renders one community card: the theme image, the author's nickname and avatar, and a like button
 * with its count. bind stores the item, sizes the card from the image, shows the loading view and
 * starts Glide loads; the theme image listener hides the loading view again. Tapping like flips
 * the button, sends the change to ColorRepository and records analytics. The count text changes
 * only in bind and in LikeChangedEvent handling, which is active between attach and detach and
 * filtered by creationId.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.theme

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalnoren.analytics.sharjah.point.AnalyticsPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewThemeCommunityBinding
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.jalnoren.ralbetec.jalnoren.color.repository.ColorRepository
import com.jalnoren.ralbetec.jalnoren.color.ui.drawable.GradientDrawableBuilder
import com.jalnoren.ralbetec.jalnoren.color.ui.view.like.LikeViewHelper
import com.jalnoren.ralbetec.jalnoren.color.util.CountFormatter
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.utils.isFastClick
import com.jalnoren.utils.log.Logger
import com.jalnoren.utils.rxbus.KidsRxBus
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import display.ColorParser
import events.LikeChangedEvent
import statistics.ClickStatistics

/**
 * 分类社区条目类
 */
class ThemeCommunityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AutoConstraintLayout(context, attrs) {

    /**
     * Passing this as parent places the inflated views directly inside this card.
     */
    val binding =
        ColorViewThemeCommunityBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Null until bind runs; setLike does nothing while it is null.
     */
    private var item: ColorCommunityItem? = null

    init {
        background =
            GradientDrawableBuilder().setSolidColor(Color.WHITE)
                .setStroke(DimenUtils.dpToPxInt(4), color = 0x26000000)
                .setCornerRadius(DimenUtils.dpToPxFloat(12f))
        // 点赞
        binding.ivLike.setOnClickListener {
            // Taps that isFastClick(800) flags are dropped, so rapid taps do not toggle several
            // times.
            if (it.isFastClick(800)) return@setOnClickListener
            // The new state is the inverse of the button's current selection, so the view itself
            // decides the toggle.
            setLike(!binding.ivLike.isSelected)
        }
    }

    private fun setLike(like: Boolean) {
        if (null != item) {
            // The button changes at once; the count text is left to bind and onLikeEvent.
            LikeViewHelper.updateLikeState(
                binding.ivLike,
                like
            )
            ColorRepository.changeLike(item!!.creationId, like)
            AnalyticsPoint.recordThemeAction(item!!.themeId, "点赞")
            ClickStatistics.recordClick("点赞", item!!.creationId)
        }
    }

    private fun bindThemeImage(data: ColorCommunityItem) {
        // Clearing the image and tagging it with the URL lets the listener tell whether this card
        // has since been rebound to another URL.
        binding.ivTheme.setImageDrawable(null)
        val themeUrl = data.themeUrl
        binding.ivTheme.tag = themeUrl
        // Decoded at the item's own width and height, the same size bind gives the card.
        Glide.with(binding.ivTheme)
            .load(themeUrl)
            .override(data.imageWidth, data.imageHeight)
            .placeholder(R.drawable.color_img_default)
            .error(R.drawable.color_img_default)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // On failure the loading view is hidden without a tag check; returning false
                    // lets Glide show the error drawable.
                    ColorParser.setVisible(binding.loadingView, false)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // A late result for a URL this card no longer shows leaves the loading view
                    // alone, since that view now belongs to the newer load.
                    if (themeUrl == binding.ivTheme.tag) {
                        ColorParser.setVisible(binding.loadingView, false)
                    }
                    return false
                }
            }).into(binding.ivTheme)
    }

    fun bind(data: ColorCommunityItem) {
        this.item = data
        // 喜欢
        LikeViewHelper.bindLikeState(binding.ivLike, data.isLike, false)
        // The initial count comes from the item; later values arrive through onLikeEvent.
        binding.tvLikeCount.text = CountFormatter.formatCount(data.likeCount, false)
        // 宽高
        layoutParams?.let {
            it.width = data.imageWidth
            it.height = data.imageHeight + DimenUtils.scaleInt(100)
            // Reassigning the params makes the view lay out again at the new size.
            layoutParams = it
        }
        // Shown before the loads start; only the theme image listener hides it again.
        ColorParser.setVisible(binding.loadingView, true)
        // 用户昵称
        binding.tvNickname.text = data.userNickname
        // An exception from starting either load is logged rather than thrown; the nickname and
        // like state are already set by then.
        try {
            // 用户头像
            Glide.with(binding.ivAvatar).load(data.userAvatar.getAssetPath())
                .override(DimenUtils.scaleInt(53), DimenUtils.scaleInt(54))
                .into(binding.ivAvatar)
            // 主题图
            bindThemeImage(data)
        } catch (exception: Exception) {
            Logger.logException(exception, true)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 喜欢改变
        KidsRxBus.subscribe(this, LikeChangedEvent::class.java) {
            onLikeEvent(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KidsRxBus.unsubscribe(this)
    }

    private fun onLikeEvent(event: LikeChangedEvent) {
        // Events for other creations are ignored; a match updates both the count and the button
        // state.
        if (item?.creationId == event.creationId()) {
            binding.tvLikeCount.text = CountFormatter.formatCount(event.likeCount(), false)
            LikeViewHelper.updateLikeState(
                binding.ivLike,
                event.isLiked()
            )
        }
    }

}
