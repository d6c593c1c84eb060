/*
 * Shows a theme's saved drawing records in a popup and acts on them: opening an entry starts the
 * theme editor through the shared builder, and the item menu offers delete, share and download.
 * Delete goes through a confirmation popup that removes the record in DrawRecordManager before
 * removing it from the adapter. Share and download run on ioScope with a loading popup shown and
 * dismissed on the main thread. Each action reports the same label to both analytics points along
 * with paintId.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.thread.KidsThreadUtil
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeDrawAdapter
import com.ralbetec.jalnoren.color.ui.popup.MyPaintMenuAttachPopup.MenuItemType
import com.ralbetec.jalnoren.color.ui.popup.diy.BasePaintSelectPopup
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 绘画本绘画选择页
 */
@SuppressLint("ViewConstructor")
class ThemeDrawSelectPopup(context: Context, recordList: List<CanvasPreviewRecordBean>, acceptWidthScale: Float, val builder: EditPageOpenParam.Builder) : BasePaintSelectPopup(context, recordList, acceptWidthScale) {

    /**
     * Read once at construction, so every analytics report from this popup carries the same theme
     * id.
     */
    private val paintId = builder.getThemeId()

    /**
     * The position, bean and adapter are fixed when the menu is clicked, and the confirm callback
     * acts on exactly those values.
     */
    private fun getThemeDrawDeletePopup(position: Int, bean: CanvasPreviewRecordBean, adapter: ColorThemeDrawAdapter): ThemeDrawDeletePopup {
        val deletePopup = ThemeDrawDeletePopup(context)
        deletePopup.setDeleteListener(object : ThemeDrawDeletePopup.IDeleteListener {
            override fun onDelete() {
                val deleteOld = position <= 1 //删除第一和第二个老数据存绘画本数据
                // The stored record is deleted before the list changes, so if adapter.remove
                // throws, the record is already gone and the catch closes the popup.
                DrawRecordManager.instance.deleteDrawRecord(paintId, bean, deleteOld)
                SoundManager.getInstance().playClick()
                try {
                    adapter.remove(position)
                    AioClickPoint.reportDrawClick("删除")
                    MainSharjahPoint.clickPaintAlbum("删除", paintId)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    dismiss()
                } finally {
                    // This runs after both success and failure, and the popup closes once only one
                    // entry is left in the adapter.
                    if (adapter.data.size == 1) {
                        dismiss()
                    }
                }
            }

            // Cancelling leaves both the record and the list unchanged.
            override fun onCancel() {}
        })
        return deletePopup
    }

    override fun getItemMenuResId(): Int {
        return com.jalnoren.plugin.color.R.drawable.color_ic_btn_my_paint_menu
    }

    override fun onAddOrOpen(item: CanvasPreviewRecordBean, position: Int) {
        val drawId = item.drawId
        // setDrawId and setCover are called on the shared builder, so an empty drawId is passed on
        // unchanged to the editor.
        ThemeHelper.startThemeEdit(context as Activity, builder.setDrawId(drawId).setCover("静态图").build())
        // An empty drawId gets the new-drawing label, and any other drawId gets the drawing label
        // plus its position, so position 3 gives a label ending in 3.
        AioClickPoint.reportDrawClick(if (TextUtils.isEmpty(drawId)) "新建画作" else "画作" + position)
        MainSharjahPoint.clickPaintAlbum(if (TextUtils.isEmpty(drawId)) "新建画作" else "画作" + position, paintId)
        // The popup is closed 1000 ms after the editor is started, not at once.
        KidsThreadUtil.executeMainDelay({
            dismiss()
        }, 1000)
    }

    override fun onCloseClick() {
        AioClickPoint.reportDrawClick("关闭")
        SoundManager.getInstance().playClick()
        MainSharjahPoint.clickPaintAlbum("关闭", paintId)
        dismiss()
    }

    override fun onMenuClick(itemView: View, item: CanvasPreviewRecordBean, position: Int) {
        // File existence is checked at each click and passed to the menu, so it reflects the
        // current state of paintCreationPath.
        val exists = FileUtils.isFileExists(item.paintCreationPath)
        MyPaintMenuAttachPopup.show(itemView, exists) { type ->
            when (type) {
                MenuItemType.DELETE -> {
                    getThemeDrawDeletePopup(position, item, drawAdapter).show()
                }

                MenuItemType.SHARE -> {
                    AioClickPoint.reportDrawClick("分享")
                    MainSharjahPoint.clickPaintAlbum("分享", paintId)
                    val loadingPopup = LoadingPopup(context, true)
                    // The loading popup is shown on the main thread, the share runs in ioScope,
                    // and the finally block dismisses the loader even when sharing throws.
                    ioScope.launch {
                        withContext(Dispatchers.Main.immediate) {
                            loadingPopup.show()
                        }

                        try {
                            PaintHelper.share(context, item)
                        } finally {
                            withContext(Dispatchers.Main.immediate) {
                                loadingPopup.dismiss()
                            }
                        }
                    }
                }

                MenuItemType.DOWNLOAD -> {
                    AioClickPoint.reportDrawClick("下载")
                    MainSharjahPoint.clickPaintAlbum("下载", paintId)
                    val loadingPopup = LoadingPopup(context, true)

                    // Uses the same show, work and dismiss order as share, with saveToAlbum as the
                    // work.
                    ioScope.launch {
                        withContext(Dispatchers.Main.immediate) {
                            loadingPopup.show()
                        }

                        try {
                            PaintHelper.saveToAlbum(item)
                        } finally {
                            withContext(Dispatchers.Main.immediate) {
                                loadingPopup.dismiss()
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    override fun popupKey(): String {
        // Adding hashCode makes the key differ for each instance of this popup.
        return "画作选择@${hashCode()}"
    }

    override fun getLayoutId(): Int {
        return com.jalnoren.plugin.color.R.layout.color_popup_draw_select
    }

}
