/*
 * Shows a confirmation popup for clearing a dress-up by extending PaintClearPopup and changing
 * only its message and key. The companion show builds the popup, attaches the callback and
 * displays it.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.content.Context
import android.widget.TextView
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView

/**
 * @description 换装清理确认弹窗
 *
 */
class DressUpCleanPopup(
    context: Context
) : PaintClearPopup(context) {

    override fun popupKey() = "换装清理@${hashCode()}"

    override fun initPopup(view: BaseXPopupView?) {
        super.initPopup(view)
        (getView(R.id.tv_content) as TextView).setText(R.string.color_popup_model_dress_up_clean_title)
    }

    companion object {

        fun show(context: Context, onDelete: () -> Unit) {
            val popup = DressUpCleanPopup(context)
            // The callback is registered before show, so it is already in place when the popup
            // appears.
            popup.setDeleteListener {
                onDelete()
            }
            popup.show()
        }

    }

}
