/*
 * Handles the delete confirmation for one drawing in the owner popup's list: it plays a click,
 * deletes the record and its adapter entry, always closes the confirmation popup, and closes the
 * owner when the deletion reports a refresh.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy

import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.ui.popup.ThemeDrawDeletePopup

class DeletePopupListener internal constructor(
    private val position: Int,
    private val owner: ModelPaintSelectPopup,
    private val item: CanvasPreviewRecordBean,
    private val thisApply: ThemeDrawDeletePopup,
) : ThemeDrawDeletePopup.IDeleteListener {
    override fun onDelete() {
        SoundManager.getInstance().playClick()
        // Position 0 or 1 sets lastPic, while position 2 does not.
        val lastPic = position <= 1
        var needRefresh = false
        try {
            needRefresh =
                DrawRecordManager.instance.deleteModelPaintRecord(owner.modelDrawId, item, lastPic)
            owner.drawAdapter.remove(position)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        } finally {
            thisApply.dismiss()
        }
        // If the deletion throws, needRefresh stays false, so the owner stays open.
        if (needRefresh) {
            owner.dismiss()
        }
    }

    override fun onCancel() {
    }
}
