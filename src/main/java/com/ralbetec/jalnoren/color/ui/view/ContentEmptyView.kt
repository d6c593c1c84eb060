/*
 * ContentEmptyView is a full-size FrameLayout that shows a page's empty or error state. Its preset
 * methods each load an illustration into emptyIv with Glide, set the message, and may show the
 * action button with a label, icon and debounced click handler. Each preset also replaces this
 * view's layoutParams with match-parent sizes and a bottom margin specific to that page. All
 * presets change the same inflated child views, so anything a preset leaves alone (image, button
 * visibility, icon or listener) keeps the value from the layout or from an earlier call.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewContentEmptyBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.bumptech.glide.Glide
import com.ralbetec.jalnoren.color.util.px

/**
 * Description:页面内容空的页面
 */
class ContentEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout; the binding is public, so callers can also change those views directly.
     */
    val binding = ColorViewContentEmptyBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Network-error preset with no callback. It loads no image, so emptyIv keeps its current
     * drawable. A tap that passes the 800 ms debounce plays the click sound, then either shows a
     * toast when offline or posts MAIN_REQUEST_REFRESH on KidsRxBus for subscribers to reload.
     */
    fun mainContentEmpty() {
        binding.emptyTv.setText(R.string.mvp_net_error)
        binding.ivAction.setOnClickListener { view ->
            // Ignore clicks within 800 ms of the previous one
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // Connectivity is checked first, so no refresh event is posted while offline; the
            // toast repeats the on-screen error message instead.
            if (KidsNetUtil.isConnect().not()) {
                KidsToastUtil.showToastLong(R.string.mvp_net_error)
                return@setOnClickListener
            }
            KidsRxBus.post(KidsEvent.MAIN_REQUEST_REFRESH)
        }
        binding.ivAction.setVisible(true)
        binding.tvEmptyAction.setText(R.string.net_try_again)
        // -1 is MATCH_PARENT for both width and height; the bottom margin goes through the px
        // extension.
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 30.px
        }
    }

    /**
     * Changes only the message text; image and button stay as they are.
     */
    fun setEmptyText(text: String) {
        binding.emptyTv.setText(text)
    }

    /**
     * Resolves the string resource and then sets it, like the String overload.
     */
    fun setEmptyText(@StringRes resId: Int) {
        binding.emptyTv.setText(resources.getString(resId))
    }

    /**
     * Illustration, message, label and listener are set here, but the button icon and layoutParams
     * are not, so both keep their earlier values.
     */
    fun showAvatarWidgetEmpty(onAction: () -> Unit) {
        // Only exceptions thrown while building or starting the Glide request are caught and
        // logged, so the text and button are still set even if the image request fails to start.
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_avatar_widget_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_common_load_fail)
        binding.ivAction.setVisible(true)
        binding.tvEmptyAction.setText(R.string.net_try_again)
        binding.ivAction.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            onAction.invoke()
        }
    }

    /**
     * Retry-style preset with a zero bottom margin, because the LayoutParams are created without
     * the apply block.
     */
    fun showCommunityContentEmpty(onAction: () -> Unit) {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_community_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_community_empty)
        binding.ivAction.setImageResource(R.drawable.mvp_status_bg_btn_retry)
        binding.ivAction.setVisible(true)
        binding.tvEmptyAction.setText(R.string.net_try_again)
        layoutParams = FrameLayout.LayoutParams(-1, -1)
        binding.ivAction.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            onAction.invoke()
        }
    }

    /**
     * Shows the same message as the community preset but uses the go icon and go label for the
     * callback button.
     */
    fun showCommunityFollowNoneUserEmpty(onAction: () -> Unit) {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_community_users_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_community_empty)
        binding.ivAction.setImageResource(R.drawable.color_ic_btn_go)
        binding.ivAction.setVisible(true)
        binding.tvEmptyAction.setText(R.string.color_go)
        layoutParams = FrameLayout.LayoutParams(-1, -1)
        binding.ivAction.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            onAction.invoke()
        }
    }

    /**
     * Uses the same message as showMineContentEmpty and adds a click handler that runs onAction
     * after the debounce and click sound.
     */
    fun showCreationEmpty(onAction: () -> Unit) {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_publish_creation_empty_msg)
        binding.ivAction.setVisible(true)
        binding.tvEmptyAction.setText(R.string.color_go)
        binding.ivAction.setImageResource(R.drawable.color_ic_btn_go)
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 230.px
        }
        binding.ivAction.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            onAction.invoke()
        }
    }

    /**
     * Sets only the image, text and margin; ivAction visibility, icon and listener stay as an
     * earlier call left them.
     */
    fun showMessageContentEmpty() {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_message_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_message_empty)
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 230.px
        }
    }

    /**
     * Shows the go button and label but sets no click listener, so a tap does whatever listener is
     * already on ivAction, if any.
     */
    fun showMineContentEmpty() {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_publish_creation_empty_msg)
        binding.ivAction.setImageResource(R.drawable.color_ic_btn_go)
        binding.ivAction.setVisible(true)
        binding.tvEmptyAction.setText(R.string.color_go)
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 30.px
        }
    }

    /**
     * Uses the largest bottom margin of the presets, 390, which moves the centered content higher
     * than the presets that use 230.
     */
    fun showMineFollowEmpty(onAction: () -> Unit) {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_community_users_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_community_follow_content_empty)
        binding.ivAction.setVisible(true)
        binding.tvEmptyAction.setText(R.string.color_go)
        binding.ivAction.setImageResource(R.drawable.color_ic_btn_go)
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 390.px
        }
        binding.ivAction.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            onAction.invoke()
        }
    }

    /**
     * Hides the action button, so any listener left by an earlier preset can no longer be reached
     * by the user.
     */
    fun showSearchEmpty() {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_search_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.ivAction.setVisible(false)
        binding.emptyTv.setText(R.string.color_search_user_empty)
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 230.px
        }
    }

    /**
     * Search-error preset: retry icon and label, and onRetry runs after the 800 ms debounce and
     * click sound.
     */
    fun showSearchRetry(onRetry: () -> Unit) {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_community_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_search_user_error)
        binding.ivAction.setVisible(true)
        binding.tvEmptyAction.setText(R.string.net_try_again)
        binding.ivAction.setImageResource(R.drawable.mvp_status_bg_btn_retry)
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 230.px
        }
        binding.ivAction.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            onRetry.invoke()
        }
    }

    /**
     * Same as showSearchRetry apart from the network-error message.
     */
    fun showStickerPageRetry(onRetry: () -> Unit) {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_community_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.mvp_net_error)
        binding.ivAction.setVisible(true)
        binding.tvEmptyAction.setText(R.string.net_try_again)
        binding.ivAction.setImageResource(R.drawable.mvp_status_bg_btn_retry)
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 230.px
        }
        binding.ivAction.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            onRetry.invoke()
        }
    }

    /**
     * Presets without a button: this and showUserFollowEmpty hide ivAction, and differ only in
     * image, text and bottom margin.
     */
    fun showUserCreationEmpty() {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_community_user_creation_empty)
        binding.ivAction.setVisible(false)
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 230.px
        }
    }

    /**
     * Uses the same image, text and 390 margin as showMineFollowEmpty but hides the action button.
     */
    fun showUserFollowEmpty() {
        try {
            Glide.with(binding.emptyIv)
                .load(R.drawable.color_img_community_users_empty)
                .into(binding.emptyIv)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        binding.emptyTv.setText(R.string.color_community_follow_content_empty)
        binding.ivAction.setVisible(false)
        layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
            bottomMargin = 390.px
        }
    }
}
