/*
 * A fade-in tip view offers to follow a user when a FollowUserTipsEvent.Show arrives on the rx
 * bus. It fades out on Dismiss, one second after a follow click, or after five idle seconds. The
 * bus subscription lives from attach to detach, and detach also cancels the pending auto-hide job.
 * Both fades share one animator field, so each new fade cancels the one before it.
 */
package com.ralbetec.jalnoren.color.ui.popup.community

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner

import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupContentFollowUserTipsBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.FollowUserTipsEvent
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.util.CommunityHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description 关注用户tips扩展弹窗
 */
class FollowUserTipsPopup constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val binding: ColorPopupContentFollowUserTipsBinding =
        ColorPopupContentFollowUserTipsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Follow requests and the idle timer run on the main dispatcher, so view updates after each
     * delay need no thread switch.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds only the five-second auto-hide job, so that an older timer cannot hide a newer tip.
     */
    private var delayDismissTask: Job? = null

    private var animator: Animator? = null

    init {
        // Stays hidden until the first Show event.
        setVisible(false)
    }

    private fun animateShow() {
        animator?.cancel()
        // The fade starts from the current alpha, so a show that interrupts a hide at 0.4 rises
        // from 0.4 over 500 ms instead of jumping.
        animator = ObjectAnimator.ofFloat(binding.root, "alpha", binding.root.alpha, 1f)
            .setDuration(500)
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Visibility turns on when the fade starts, while the hide turns it off only at
                // the end, so a cancelled hide leaves the view visible.
                setVisible(true)
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animator?.start()
    }

    private fun animateHide() {
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(binding.root, "alpha", binding.root.alpha, 0f)
            .setDuration(500)
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // This runs only after a full fade, so a show that cancels this hide keeps the
                // view visible.
                setVisible(false)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animator?.start()
    }

    private fun show(showEvent: FollowUserTipsEvent.Show) {
        // Restarts the five-second idle window for each new Show.
        delayDismissTask?.cancel()
        animateShow()
        // The tip text depends on whether the event came from the source string checked here.
        if (showEvent.from == "个人中心页") {
            binding.tvFollowTips.setText(com.jalnoren.R.string.color_personal_follow_tips)
        } else {
            binding.tvFollowTips.setText(com.jalnoren.R.string.color_popup_follow_tips)
        }
        // The follow icon is reset because the view is reused, and an earlier click may have
        // switched it.
        binding.ivFollow.setImageResource(R.drawable.color_ic_btn_follow)
        binding.avatarView.load(showEvent.userAvatarId, showEvent.userAvatarWidget)
        binding.tvNickname.text = showEvent.userNickname
        binding.ivFollow.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            // Analytics are sent only for sources other than that one.
            if (showEvent.from != "个人中心页") {
                MainSharjahPoint.communityPageAction("", "", "关注按钮", "")
                AioClickPoint.communityCreationClick("关注按钮", "")
            }
            val popup = LoadingPopup(context, false)
            scope.launch {
                withContext(Dispatchers.Main.immediate) {
                    popup.show()
                }
                try {
                    // A false or null result counts as not followed, so the follow icon stays.
                    val follow = CommunityHelper.followUser(showEvent.userId, false) == true
                    if (follow) {
                        binding.ivFollow.setImageResource(R.drawable.color_ic_btn_un_follow)
                    } else {
                        binding.ivFollow.setImageResource(R.drawable.color_ic_btn_follow)
                    }
                    // The new icon stays for one second before the fade, and the finally block
                    // dismisses the loading popup even if the request throws or is cancelled.
                    delay(1_000)
                    animateHide()
                } finally {
                    withContext(Dispatchers.Main.immediate) {
                        popup.dismiss()
                    }
                }
            }
        }
        // Hide automatically after a while if the user does nothing
        delayDismissTask = scope.launch {
            delay(5_000)
            animateHide()
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        KidsRxBus.registerMain(this, FollowUserTipsEvent::class.java) { event ->
            if (event.intent is FollowUserTipsEvent.Dismiss) {
                delayDismissTask?.cancel()
                animateHide()
            } else if (event.intent is FollowUserTipsEvent.Show) {
                // A Show is ignored unless the view tree's lifecycle is at least RESUMED, and also
                // when no lifecycle owner is found.
                if (findViewTreeLifecycleOwner()?.lifecycle
                        ?.currentState
                        ?.isAtLeast(Lifecycle.State.RESUMED)
                        ?: false
                ) {
                    show(event.intent as FollowUserTipsEvent.Show)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delayDismissTask?.cancel()
        // Drops the subscriptions keyed to this view, so a detached view no longer reacts to tip
        // events.
        KidsRxBus.unregisterAll(this)
    }
}
