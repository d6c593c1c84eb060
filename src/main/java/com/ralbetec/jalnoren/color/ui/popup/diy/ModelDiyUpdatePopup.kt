/*
 * Uses the same layout as the recovery dialog but reports the choice through a callback instead of
 * suspending. Confirm passes true and the cancel text passes false. The close icon dismisses
 * without calling the callback, so the callback can run zero times or once.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy

import android.content.Context
import com.jalnoren.plugin.color.databinding.ColorPopupDiyModelUpdateBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils

class ModelDiyUpdatePopup(
    context: Context,
    val action: (Boolean) -> Unit,
) : BaseXPopup(context) {

    init {
        canceledOnTouchOutside = false
    }

    override fun getLayoutId(): Int {
        return com.jalnoren.plugin.color.R.layout.color_popup_diy_model_update
    }

    private val binding by lazy { ColorPopupDiyModelUpdateBinding.bind(getView(com.jalnoren.plugin.color.R.id.popup_content_layout)) }
    override fun initPopup(view: BaseXPopupView?) {
        binding.ivClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L))
                return@setOnClickListener
            // Unlike the other two buttons, this one does not invoke action.
            dismiss()
        }
        binding.ivConfirm.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L))
                return@setOnClickListener
            // The callback runs before dismiss(), while the popup is still showing.
            action.invoke(true)
            dismiss()
        }
        binding.tvCancel.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L))
                return@setOnClickListener
            action.invoke(false)
            dismiss()
        }
    }
}
