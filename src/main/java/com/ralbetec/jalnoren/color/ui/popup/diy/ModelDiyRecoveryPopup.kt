/*
 * Shows a non-cancelable confirmation dialog from a coroutine and resumes the caller with true
 * only when the confirm button closed it. The show helper registers a dismiss callback that
 * resumes the continuation with the action flag. Each of the three buttons ends in dismiss(), and
 * the confirm button sets the flag first.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy

import android.content.Context
import com.jalnoren.plugin.color.databinding.ColorPopupDiyModelUpdateBinding
import com.jalnoren.plugin.xpopup.core.PopupCallBack
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * DIY恢复弹窗
 */
class ModelDiyRecoveryPopup(context: Context) : BaseXPopup(context) {

    companion object {

        suspend fun show(context: Context): Boolean = suspendCancellableCoroutine { continuation ->
            val popup = ModelDiyRecoveryPopup(context).apply {
                setCallBack(object : PopupCallBack<ModelDiyRecoveryPopup> {
                    override fun onShow(popup: ModelDiyRecoveryPopup?) {

                    }

                    override fun onDismiss(popup: ModelDiyRecoveryPopup?) {
                        // The continuation may be resumed only once, so a repeated dismiss
                        // callback or an already cancelled coroutine is skipped here.
                        if (!continuation.isCompleted) {
                            // A null popup counts as a refusal and resumes with false.
                            continuation.resume(popup?.action ?: false)
                        }
                    }
                })
            }
            popup.show()
        }
    }

    /**
     * Stays false unless the confirm button is clicked, so the close and cancel buttons both yield
     * false.
     */
    var action = false

    init {
        // With back and outside-touch dismissal turned off, the dialog closes through the buttons.
        cancelable = false
        canceledOnTouchOutside = false
    }

    override fun getLayoutId(): Int {
        return com.jalnoren.plugin.color.R.layout.color_popup_diy_model_update
    }

    private val binding by lazy { ColorPopupDiyModelUpdateBinding.bind(getView(com.jalnoren.plugin.color.R.id.popup_content_layout)) }
    override fun initPopup(view: BaseXPopupView?) {
        binding.ivClose.setOnClickListener {
            // A second click on the same view within 800 ms is ignored.
            if (ClickUtils.isFastDoubleClick(it, 800L))
                return@setOnClickListener
            dismiss()
        }
        binding.ivConfirm.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L))
                return@setOnClickListener
            // Set before dismiss() so that the dismiss callback reads true.
            action = true
            dismiss()
        }
        binding.tvCancel.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L))
                return@setOnClickListener
            dismiss()
        }
    }
}
