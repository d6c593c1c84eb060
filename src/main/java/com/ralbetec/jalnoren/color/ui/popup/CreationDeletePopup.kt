/*
 * Shows a confirmation popup for deleting a creation by extending PaintClearPopup and changing
 * only its message and key. The companion show builds the popup, attaches the delete callback and
 * displays it.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.content.Context
import android.widget.TextView
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView

/**
 * @description 作品删除确认弹窗
 *
 */
class CreationDeletePopup(
    context: Context
) : PaintClearPopup(context) {

    override fun popupKey() = "作品删除@${hashCode()}"

    override fun initPopup(view: BaseXPopupView?) {
        // Parent setup runs first, so the text set on the next line replaces any text the parent
        // puts in tv_content.
        super.initPopup(view)
        (getView(R.id.tv_content) as TextView).setText(R.string.color_popup_confirm_delete_content)
    }

    companion object {

        fun show(context: Context, onDelete: () -> Unit) {
            val popup = CreationDeletePopup(context)
            popup.setDeleteListener {
                onDelete()
            }
            popup.show()
        }

    }

}
