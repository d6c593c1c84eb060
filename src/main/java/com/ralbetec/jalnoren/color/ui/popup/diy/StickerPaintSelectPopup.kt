/*
 * Sticker version of the drawing picker. Opening a record starts the sticker editor with the
 * shared builder, which gets that record's drawId, then dismisses this popup after one second. The
 * item menu opens a delete confirmation. Confirming it deletes the stored record in the
 * background, removes the row from the adapter at once, and closes both popups when at most one
 * item is left.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy

import android.app.Activity
import android.content.Context
import android.view.View
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.thread.KidsThreadUtil
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeDrawAdapter
import com.ralbetec.jalnoren.color.ui.popup.ThemeDrawDeletePopup
import kotlinx.coroutines.launch

class StickerPaintSelectPopup(
    context: Context, recordList: List<CanvasPreviewRecordBean>,
    private val builder: EditPageOpenParam.Builder,
    widthScale: Float
) : BasePaintSelectPopup(context, recordList, widthScale) {

    override fun onAddOrOpen(bean: CanvasPreviewRecordBean, pos: Int) {
        // The context must be an Activity. setDrawId is applied to the same builder on every call,
        // so the drawId from the last open replaces any earlier one.
        ThemeHelper.startStickerPaint(
            context as Activity, builder.setDrawId(bean.drawId).build()
        )
        // The popup stays up for one second after the editor is started, then dismiss() runs on
        // the main thread.
        KidsThreadUtil.executeMainDelay({ dismiss() }, 1000L)
    }

    override fun onMenuClick(itemView: View, itemData: CanvasPreviewRecordBean, position: Int) {
        val popup = ThemeDrawDeletePopup(context)
        popup.setDeleteListener(object : ThemeDrawDeletePopup.IDeleteListener {
            override fun onDelete() {
                // The click sound plays before the deletion starts.
                SoundManager.getInstance().playClick()
                onDelete(popup, drawAdapter, itemData, position)

            }

            override fun onCancel() {

            }
        })
        popup.show()
    }

    private fun onDelete(
        popup: BaseXPopup,
        adapter: ColorThemeDrawAdapter,
        bean: CanvasPreviewRecordBean,
        pos: Int,
    ) {
        // The list is updated without waiting for this deletion to finish.
        ioScope.launch {
            DrawRecordManager.instance.deleteStickerRecord(builder.getThemeId(), bean)
        }
        // A stale position is skipped, for example pos 5 when the adapter holds 3 items.
        if (pos in 0 until adapter.itemCount)
            adapter.remove(pos)
        // For example, removing one of two items leaves size 1, which closes both the confirmation
        // and this picker.
        if (adapter.data.size <= 1) {
            popup.dismiss()
            this@StickerPaintSelectPopup.dismiss()
        }
    }
}
