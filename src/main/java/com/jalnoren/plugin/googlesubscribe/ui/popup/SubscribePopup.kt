/*
 * Subscription popup that binds its content view and, once it is laid out, shrinks title or
 * description text that wraps too far and shifts the title down. initPopup runs the base setup,
 * then registers two one-shot layout listeners. Each listener reads its TextView's lineCount,
 * which is only filled in after layout. When the text wraps past its limit, the listener sets a
 * pixel text size and posts a top-margin change to the title.
 */
package com.jalnoren.plugin.googlesubscribe.ui.popup

import android.content.Context
import android.view.ViewGroup
import com.jalnoren.plugin.googlesubscribe.R
import com.jalnoren.plugin.googlesubscribe.databinding.SubsDialogSubscribeBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.onceGlobalLayoutListener

class SubscribePopup(context: Context, subscribeParam: SubscribePopupExtra) :
    BaseSubscribePopup<SubsDialogSubscribeBinding>(
        context,
        subscribeParam,
        R.layout.subs_dialog_subscribe
    ) {
    override fun createBinding() = SubsDialogSubscribeBinding.bind(getView(R.id.popup_content_layout))
    override fun initPopup(view: BaseXPopupView?) {
        super.initPopup(view)
        // The title's limit is one line and the description's is two; past that, each listener
        // changes sizes.
        binding.tvTitle.onceGlobalLayoutListener(TitleLineCountListener())
        binding.tvDesc.onceGlobalLayoutListener(DescLineCountListener())
    }

    private inner class TitleLineCountListener : () -> Unit {
        override fun invoke() {
            // Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value is set as raw pixels.
            // The margin change is posted, so it runs on a later main-thread message instead of
            // inside this layout callback.
            if (binding.tvTitle.lineCount > 1) {
                // 既然是大于1行，说明第一行显示不完
                binding.tvTitle.setTextSize(0, 48f.getPx())
                // 任务标题需要往下偏移55px
                binding.tvTitle.post {
                    applyTitleTopMargin(this@SubscribePopup)
                }
            }
        }

        /**
         * Reassigning layoutParams, rather than only mutating them, makes the view request a new
         * layout with the new margin. A view whose params have no margins is left as it is.
         */
        private fun applyTitleTopMargin(popup: SubscribePopup) {
            popup.binding.tvTitle?.run {
                if (layoutParams !is ViewGroup.MarginLayoutParams) return
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = 55.getPx()
                }.also {
                    layoutParams = it
                }
            }
        }
    }

    private inner class DescLineCountListener : () -> Unit {
        override fun invoke() {
            if (binding.tvDesc.lineCount > 2) {
                // 既然是大于2行，说明第二行显示不完
                binding.tvDesc.setTextSize(0, 34f.getPx())
                // 任务标题需要往下偏移20px
                binding.tvDesc.post {
                    // This also sets the title's top margin, here to 20 instead of 55. If both
                    // listeners fire, the title keeps whichever posted margin runs last.
                    applyTitleTopMargin(this@SubscribePopup)
                }
            }
        }

        private fun applyTitleTopMargin(popup: SubscribePopup) {
            popup.binding.tvTitle?.run {
                if (layoutParams !is ViewGroup.MarginLayoutParams) return
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = 20.getPx()
                }.also {
                    layoutParams = it
                }
            }
        }
    }
}
