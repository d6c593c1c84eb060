/*
 * Binds one theme card in the main list: cover image, recently-updated tag, new tag, debug text
 * and VIP tag. A RefreshImagePayload refreshes only the image and the new tag instead of running a
 * full bind. As a LifecycleEventObserver, the holder stops the cover animation on pause and
 * restarts it on resume only if it had been playing. While attached, it listens for
 * ThemeLastTimeEvent and re-checks the recently-updated tag against ThemeDataHelper without
 * touching its margins.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemMainThemeBinding
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.ThemeLastTimeEvent
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.ralbetec.jalnoren.color.data.item.MainItem
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ThemeListPayload
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper

/**
 * Desc: 儿童画品（不包含皮肤分类）
 */
class MainPaintViewHolder(view: View) : MainViewHolder(view), LifecycleEventObserver {

    /**
     * Computed once per holder and passed to every image load.
     */
    private val itemWidth = MainThemeListHelper.getMainItemWidth()

    /**
     * Set on ON_PAUSE from whether the cover animation was playing, and read on ON_RESUME.
     */
    private var resumeAnimator = false

    val binding = ColorItemMainThemeBinding.bind(view)

    override fun onBindData(item: MainItem) {
        super.onBindData(item)
        item as ColorThemeItem
        setupContentImage(item)
        setupLastTime(item)
        setupNewTag(item)
        MainThemeListHelper.setupDebugText(this, item.title + "#" + item.themeId)
        setupVipTag(item)
    }

    private fun setupContentImage(item: ColorThemeItem) {
        binding.themeImg.load(
            itemWidth,
            item.picUrl,
            item.localPicPath,
            item.coverDynamicUrl,
            item.photoFramePath
        )
    }

    private fun setupNewTag(item: ColorThemeItem) {
        // The new tag requires that the theme is not the last updated one, so it never shows
        // together with lastTime, which requires the opposite.
        val isNew = !TextUtils.equals(item.themeId, ThemeDataHelper.getLastUpdateThemeId())
                && item.isNewTheme
                //本地图片不显示new标签
                && TextUtils.isEmpty(item.localPicPath)
        binding.newTag.setVisible(isNew)
        KidsLogUtil.d(KidsLogTag.RELEASE_TAG, "%s 是否new标签=%s", item.title, isNew)
        if (isNew) {
            binding.newTag.setImageResource(R.drawable.color_ic_tag_new)
        }
    }

    /**
     * 设置最近更新标签
     * @param isApplyMargin 是否调整rightMargin和bottomMargin
     */
    private fun setupLastTime(item: ColorThemeItem, isApplyMargin: Boolean = true) {
        val isTheme = TextUtils.equals(item.themeId, ThemeDataHelper.getLastUpdateThemeId())
        binding.lastTime.setVisible(isTheme)
        //有无相框时的间距不一
        if (isApplyMargin && binding.lastTime.layoutParams is ViewGroup.MarginLayoutParams) {
            val lastTimeParams = binding.lastTime.layoutParams as ViewGroup.MarginLayoutParams
            //边框饰品
            if (item.photoFramePath.isNullOrEmpty().not()) {
                lastTimeParams.rightMargin = getPx(34)
                lastTimeParams.bottomMargin = getPx(34)
            } else {
                lastTimeParams.rightMargin = getPx(10)
                lastTimeParams.bottomMargin = getPx(10)
            }
            binding.lastTime.layoutParams = lastTimeParams
        }
    }

    private fun setupVipTag(item: ColorThemeItem) {
        binding.themeImg.setVipTag(item.isVip)
    }

    override fun onPayloadUpdated(item: MainItem, payloads: List<Any>): Boolean {
        // Empty payloads return false, telling the caller that this method did not handle the
        // update.
        if (payloads.isEmpty()) {
            return false
        }
        // Only the first payload is examined, and later ones in the list are ignored.
        val payload = payloads.first()
        return when (payload) {
            is ThemeListPayload.RefreshImagePayload -> {
                item as ColorThemeItem
                setupContentImage(item)
                setupNewTag(item)
                true
            }

            else -> super.onPayloadUpdated(item, payloads)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (resumeAnimator) {
                    binding.themeImg.getIv().startAnimation()
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                // A missing PAG view counts as not playing, so nothing restarts on resume.
                resumeAnimator = binding.themeImg.getIv().getPagView()?.isPlaying ?: false
                binding.themeImg.getIv().stopAnimation()
            }

            else -> {}
        }
    }

    override fun onViewAttachedToWindow(item: MainItem) {
        super.onViewAttachedToWindow(item)
        // Visibility is re-checked on each attach, since the last updated theme id may have
        // changed, while the margins keep their bind-time values.
        setupLastTime(item as ColorThemeItem, false)
        //监听标签
        KidsRxBus.registerMain(this, ThemeLastTimeEvent::class.java) {
            // The lambda captures the item that was bound at attach time.
            setupLastTime(item, false)
        }
    }

    override fun onViewDetachedFromWindow(item: MainItem) {
        super.onViewDetachedFromWindow(item)
        //取消监听标签
        KidsRxBus.unregisterAll(this)
    }
}
