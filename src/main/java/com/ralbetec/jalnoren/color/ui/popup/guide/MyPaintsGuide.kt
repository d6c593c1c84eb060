/*
 * Shows a guide popup that points the user to their paintings and can be closed only by its two
 * buttons, since init turns off outside taps and cancelling. A finger image bobs up and down
 * without end. At the same time a one-shot set scales the character image in with an overshoot and
 * then pops the message text in beside it. The main button posts a popup-show event before
 * closing, while the close icon just closes. Both animators are kept in fields so onDismiss can
 * cancel them.
 */
package com.ralbetec.jalnoren.color.ui.popup.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupGuideMyPaintsBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.jalnoren.utils.kt.getPx

class MyPaintsGuide(context: Context) : BaseXPopup(context) {

    private val binding by lazy { ColorPopupGuideMyPaintsBinding.bind(getView(R.id.popup_content_layout)) }
    private var fingerAnimator: Animator? = null
    private var animator: Animator? = null

    init {
        canceledOnTouchOutside = false
        cancelable = false
        setPopupAnimation(PopupAnimation.NoAnimation)
    }

    private fun createScaleAnimator(
        view: View,
        duration: Long,
        vararg values: Float
    ): Animator {
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", *values).setDuration(duration),
                ObjectAnimator.ofFloat(view, "scaleY", *values).setDuration(duration)
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.color_popup_guide_my_paints

    override fun onDismiss() {
        super.onDismiss()
        // The finger loop repeats infinitely, so without this cancel it would keep running after
        // the popup closes.
        fingerAnimator?.cancel()
        fingerAnimator = null
        animator?.cancel()
        animator = null

    }

    override fun popupKey(): String {
        return "我的画作引导@${hashCode()}"
    }

    override fun initPopup(view: BaseXPopupView?) {
        // Set as soon as the popup opens, so closing with the X still counts as having seen the
        // guide.
        SpKeyColor.isGuideMyPaintsShowed = true

        binding.btnToMyPainting.setOnClickListener {
            // A second tap on the same view within 800 ms is ignored, so the event is not posted
            // twice.
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            KidsRxBus.post(KidsEvent.POPUP_SHOW, 1)
            dismiss()
        }
        binding.ivClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            dismiss()
        }

        fingerAnimator = ObjectAnimator.ofFloat(
            binding.ivFinger,
            "translationY",
            0f,
            getPx(30f),
            0f
        ).apply {
            duration = 500
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

        animator = AnimatorSet().apply {
            binding.ivIp.pivotX = getPx(146f)
            binding.ivIp.pivotY = getPx(196f)
            binding.tvMessage.pivotX = 0f
            binding.tvMessage.pivotY = getPx(125f)

            // Long math: 330 / 5 * 3 = 198 ms to grow from 0 to 1.1. The revert below gets 330 / 5
            // * 2 = 132 ms, so lift plus revert together span the message's 330 ms.
            val ipLiftAnim = createScaleAnimator(
                binding.ivIp, 330L / 5 * 3, 0f, 1.1f
            )
            val msgAndIpAnim = AnimatorSet().apply {
                val msgAnim = createScaleAnimator(
                    binding.tvMessage, 330, 0f, 1.1f, 1f
                )
                val ipRevertAnim = createScaleAnimator(
                    binding.ivIp, 330L / 5 * 2, 1.1f, 1f
                )
                playTogether(ipRevertAnim, msgAnim)
            }

            // The message and the character's settle-back both start when the lift ends, giving
            // 198 + 330 = 528 ms in all.
            playSequentially(ipLiftAnim, msgAndIpAnim)
            start()
        }
    }
}
