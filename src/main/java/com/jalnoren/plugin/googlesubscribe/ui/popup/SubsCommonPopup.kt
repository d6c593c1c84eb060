/*
 * Shows a subscription result dialog whose text, images and button handlers come from a read-only
 * Builder. The popup's constructor is private, so callers either build a Builder and call show, or
 * use the companion presets for purchase or restore success and failure. initPopup reads the
 * builder once and wires the close, action and optional sub-action views. Each click passes a
 * double-click guard and plays the click sound before acting.
 */
package com.jalnoren.plugin.googlesubscribe.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.jalnoren.plugin.googlesubscribe.R
import com.jalnoren.plugin.googlesubscribe.databinding.SubsPopupCommonBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager

@SuppressLint("ViewConstructor")
class SubsCommonPopup private constructor(
    context: Context,
    private val builder: Builder
) : BaseXPopup(context) {

    /**
     * Bound lazily from the content view; in this class only initPopup touches it, never the
     * constructor.
     */
    private val binding by lazy {
        SubsPopupCommonBinding.bind(getView(R.id.popup_content_layout))
    }

    override fun getLayoutId(): Int {
        return R.layout.subs_popup_common
    }

    override fun initPopup(view: BaseXPopupView?) {
        binding.ivClose.setVisible(builder.showClose)
        binding.ivClose.setOnClickListener {
            // A click that ClickUtils.isFastDoubleClick flags for an 800 interval is dropped; the
            // same guard protects the other two buttons.
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            // Close only dismisses; neither builder callback runs.
            dismiss()
        }
        // With the default 0, setText is skipped and the layout's own text stays.
        if (builder.contentResId > 0) {
            binding.tvContent.setText(builder.contentResId)
        }
        // Any value not above zero, including the default -1, leaves the sub-action view
        // untouched, with no underline, text or listener.
        if (builder.subActionResId > 0) {
            binding.tvSubAction.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            binding.tvSubAction.setText(builder.subActionResId)
            binding.tvSubAction.setOnClickListener {
                if (ClickUtils.isFastDoubleClick(it, 800)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance().playClick()
                // The popup is passed in so the callback decides whether to dismiss; nothing here
                // closes it.
                builder.onSubAction(this@SubsCommonPopup)
            }
        }
        binding.ivAction.setImageResource(builder.actionResId)
        binding.ivAction.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            builder.onAction(this@SubsCommonPopup)
        }
        binding.ivHead.setImageResource(builder.headResId)
    }

    /**
     * Holds every setting as a read-only value; show builds a new popup on each call, so one
     * builder can open several dialogs.
     */
    class Builder @JvmOverloads constructor(
        private val context: Context,
        @param:StringRes val contentResId: Int = 0,
        @param:DrawableRes val actionResId: Int = R.drawable.subs_btn_popup_ok,
        val onAction: (SubsCommonPopup) -> Unit = {},
        @param:StringRes val subActionResId: Int = -1,
        val onSubAction: (SubsCommonPopup) -> Unit = {},
        @param:DrawableRes val headResId: Int = R.drawable.subs_img_popup_head_success,
        val showClose: Boolean = true
    ) {

        fun show() {
            SubsCommonPopup(context, this).show()
        }

    }

    companion object {

        @JvmStatic
        fun showPurchaseFailure(
            context: Context,
            onAction: (SubsCommonPopup) -> Unit,
            onSubAction: (SubsCommonPopup) -> Unit
        ) {
            // Purchase failure shows a refresh button and a feedback link, and keeps the close
            // icon.
            Builder(
                context = context,
                contentResId = R.string.subscribe_popup_purchase_failure,
                actionResId = R.drawable.subs_btn_popup_refresh,
                onAction = onAction,
                subActionResId = R.string.base_title_feedback,
                onSubAction = onSubAction,
                headResId = R.drawable.subs_img_popup_head_failure,
                showClose = true
            ).show()
        }

        @JvmStatic
        @JvmOverloads
        fun showRestorePurchaseFailure(
            context: Context,
            onAction: (SubsCommonPopup) -> Unit,
            onSubAction: (SubsCommonPopup) -> Unit,
            @StringRes contentResId: Int = R.string.subscribe_popup_restore_purchase_failure
        ) {
            // Unlike purchase failure, this keeps the default action image and hides the close
            // icon; the message can be replaced through contentResId.
            Builder(
                context = context,
                contentResId = contentResId,
                onAction = onAction,
                subActionResId = R.string.base_title_feedback,
                onSubAction = onSubAction,
                headResId = R.drawable.subs_img_popup_head_failure,
                showClose = false
            ).show()
        }

        @JvmStatic
        fun showPurchaseSuccess(context: Context) {
            // Both success presets post PAY_SUCCESS_CONFIRM before dismissing, so listeners hear
            // of it only once the user taps the action button.
            Builder(
                context = context,
                contentResId = R.string.subscribe_popup_purchase_success,
                onAction = {
                    KidsRxBus.post(KidsEvent.PAY_SUCCESS_CONFIRM)
                    it.dismiss()
                },
                showClose = false
            ).show()
        }

        @JvmStatic
        fun showRestorePurchaseSuccess(context: Context) {
            // Same flow as showPurchaseSuccess, differing only in the message.
            Builder(
                context = context,
                contentResId = R.string.subscribe_popup_restore_purchase_success,
                onAction = {
                    KidsRxBus.post(KidsEvent.PAY_SUCCESS_CONFIRM)
                    it.dismiss()
                },
                showClose = false
            ).show()
        }

    }

}
