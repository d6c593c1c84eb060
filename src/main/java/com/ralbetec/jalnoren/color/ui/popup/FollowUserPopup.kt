/*
 * Asks the user to confirm an unfollow by reusing PaintClearPopup's delete flow with its own
 * message and a different action image. The companion show attaches the callback, displays the
 * popup and returns it.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView

/**
 * @description 取消关注确认弹窗
 *
 */
class FollowUserPopup(
    context: Context
) : PaintClearPopup(context) {

    override fun popupKey() = "取消关注@${hashCode()}"

    override fun initPopup(view: BaseXPopupView?) {
        // Super runs first, so the text and image set on the next two lines replace whatever the
        // parent put in those views.
        super.initPopup(view)
        (getView(R.id.tv_content) as TextView).setText(R.string.color_community_popup_confirm_un_follow_content)
        (getView(R.id.action_delete_img) as ImageView).setImageResource(R.drawable.color_bg_btn_action_done)
    }

    companion object {

        fun show(context: Context, onDelete: () -> Unit): FollowUserPopup {
            val popup = FollowUserPopup(context)
            popup.setDeleteListener {
                onDelete()
            }
            popup.show()
            // Returning the instance lets the caller keep a handle on the popup after it is shown.
            return popup
        }

    }

}
