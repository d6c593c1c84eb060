/*
 * Reward-ad variant of the subscription popup: besides the subscribe content, it shows the
 * component's cover, a watch-ad button and the unlock duration in minutes. initPopup stores the
 * component id in AppGlobal and fills in the cover and text. It then attaches one-shot layout
 * listeners that shrink overflowing title and description, wires the ad button, and mirrors
 * AppGlobal.rewardAdLoadStatus into the button's selected state for the popup's lifecycle. A click
 * plays the reward video only when AdBasePao reports it loaded; otherwise a toast is shown.
 */
package com.jalnoren.plugin.googlesubscribe.ui.popup

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.purchase.PurchasePoint
import com.jalnoren.analytics.sharjah.point.PurchaseSharjahPoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.plugin.googlesubscribe.R
import com.jalnoren.plugin.googlesubscribe.databinding.SubsDialogSubscribeRewardBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.service.api.ad.AdBasePao
import com.jalnoren.service.api.base.ResType
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.onceGlobalLayoutListener
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class SubscribeRewardPopup(context: Context, subscribeParam: SubscribePopupExtra) :
    BaseSubscribePopup<SubsDialogSubscribeRewardBinding>(
        context,
        subscribeParam,
        R.layout.subs_dialog_subscribe_reward
    ) {
    /**
     * Maps each popup type to its unlock config id, reads that duration in milliseconds and
     * truncates it to whole minutes, e.g. 1,799,999 ms gives 29. The when has no else branch, so
     * any new Type needs its own id here.
     */
    private fun getAdConfigMinutes(): Long {
        val adRewardUnlockId = when (subscribeParam.type) {
            SubscribePopupExtra.Type.DressUp -> "2"
            SubscribePopupExtra.Type.Sticker -> "3"
            SubscribePopupExtra.Type.Paint -> "1"
            SubscribePopupExtra.Type.Material -> "4"
            SubscribePopupExtra.Type.PhotoFrame -> "5"
            SubscribePopupExtra.Type.AvatarWidget -> "6"
            SubscribePopupExtra.Type.BrushPen -> "7"
        }
        return TimeUnit.MILLISECONDS.toMinutes(AppGlobal.getAdRewardUnlockMillis(adRewardUnlockId))
    }
    override fun createBinding() = SubsDialogSubscribeRewardBinding.bind(getView(R.id.popup_content_layout))

    override fun initPopup(view: BaseXPopupView?) {
        super.initPopup(view)
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "设置激励解锁的组件id = %s", subscribeParam.compId)
        // Stored before the ad button gets its click listener, so the id is already set by the
        // time a reward video can be started from this popup.
        AppGlobal.set(AppGlobal.Keys.RewardCompId, subscribeParam.compId)

        // Path covers go through the Glide loader and ResId covers are set directly; any other
        // ResType leaves ivComp unchanged.
        when (subscribeParam.compCoverImage) {
            is ResType.Path -> {
                KidsGlideImageLoader.get().loadImage(
                    binding.ivComp,
                    (subscribeParam.compCoverImage as ResType.Path).path
                )
            }
            is ResType.ResId -> {
                binding.ivComp.setImageResource((subscribeParam.compCoverImage as ResType.ResId).resId)
            }
        }

        binding.ivRewardText.setText(
            context.getString(
                R.string.subscribe_dialog_reward_ad_desc,
                getAdConfigMinutes().toString()
            )
        )
        binding.tvTitle.onceGlobalLayoutListener(TitleLineCountListener())
        binding.tvDesc.onceGlobalLayoutListener(DescLineCountListener())

        binding.flRewardAd.setOnClickListener {
            // A click within 800 ms of the previous one on this view is dropped before any sound,
            // tracking or ad display.
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()

            PurchasePoint.purchasePopupClick("激励广告")
            // The flag records whether the product config had already loaded successfully at the
            // moment of the click.
            PurchaseSharjahPoint.popupClick("观看激励", subsProductState.value is SubsProductState.Success)

            if (AdBasePao.RewardVideo.isRewordVideoLoaded()) {
                AdBasePao.RewardVideo.showRewordVideo()
            } else {
                KidsToastUtil.showToastLong(R.string.common_unload_success)
            }
        }

        lifecycleScope.launch {
            // Collected in lifecycleScope, so the button's selected state follows the load status
            // until the popup's lifecycle ends.
            AppGlobal.rewardAdLoadStatus.collect {
                setRewardSelected(it)
            }
        }

        AdBasePao.RewardVideo.isRewordVideoLoaded()
    }

    private suspend fun setRewardSelected(selected: Boolean) {
        binding.flRewardAd.isSelected = selected
    }

    /**
     * Unlike SubscribePopup, the margin is applied inline, before the text size changes.
     * return@run leaves only the run block, so the text still shrinks when the params have no
     * margins.
     */
    private inner class TitleLineCountListener : () -> Unit {
        override fun invoke() {
            if (binding.tvTitle.lineCount > 1) {
                // 既然是大于1行，说明第一行显示不完
                binding.tvTitle?.run {
                    if (layoutParams !is ViewGroup.MarginLayoutParams) return@run
                    (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = 55.getPx()
                    }.also {
                        layoutParams = it
                    }
                }
                binding.tvTitle.setTextSize(0, 48f.getPx())
            }
        }
    }

    private inner class DescLineCountListener : () -> Unit {
        /**
         * Sets the title's top margin to 20 and then shrinks the description. If both listeners
         * fire, the one that runs last decides the title margin.
         */
        override fun invoke() {
            if (binding.tvDesc.lineCount > 2) {
                // 既然是大于2行，说明第二行显示不完
                // 任务标题需要往下偏移20px
                binding.tvTitle?.run {
                    if (layoutParams !is ViewGroup.MarginLayoutParams) return@run
                    (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = 20.getPx()
                    }.also {
                        layoutParams = it
                    }
                }
                binding.tvDesc.setTextSize(0, 34f.getPx())
            }
        }
    }
}
