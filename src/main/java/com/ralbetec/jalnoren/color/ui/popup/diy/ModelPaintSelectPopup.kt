/*
 * Shows a popup for choosing a painting for a model page and handles each row's menu and open
 * actions. The menu callback dispatches on the chosen item type: delete opens a confirmation
 * popup, while share and download run in ioScope behind a loading popup. Opening a row starts the
 * model paint activity with this popup's modelDrawId and the row's IDs, then closes the popup a
 * second later. The menu is told whether the item's paintCreationPath file exists.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy

import android.app.Activity
import android.content.Context
import android.view.View
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.thread.KidsThreadUtil
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelPaintParam
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.ui.popup.MyPaintMenuAttachPopup
import com.ralbetec.jalnoren.color.ui.popup.ThemeDrawDeletePopup
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 模特换装，选画作 popup
 *
 * @param modelDrawId 模特页ID
 */
class ModelPaintSelectPopup(
    context: Context,
    recordList: List<CanvasPreviewRecordBean>,
    val modelDrawId: String,
    parentWidth: Float,
) : BasePaintSelectPopup(context, recordList, parentWidth) {
    private val dataList = ArrayList<CanvasPreviewRecordBean>()

    init {
        // 首项为空记录，其后为已有画作
        dataList.add(CanvasPreviewRecordBean())
        dataList.addAll(recordList)
    }

    override fun getLayoutId(): Int = R.layout.color_popup_draw_select

    override fun getItemMenuResId(): Int = R.drawable.color_ic_btn_my_paint_menu

    /**
     * Only the delete path uses position; share and download need the item alone.
     */
    override fun onMenuClick(
        itemView: View,
        item: CanvasPreviewRecordBean,
        position: Int,
    ) {
        // 菜单
        MyPaintMenuAttachPopup.show(itemView, FileUtils.isFileExists(item.paintCreationPath)) { type ->
            when (type) {
                MyPaintMenuAttachPopup.MenuItemType.DELETE -> {
                    // 删除
                    showDeletePopup(item, position)
                }

                MyPaintMenuAttachPopup.MenuItemType.SHARE -> {
                    // 分享
                    val loadingPopup = LoadingPopup(getContext(), true)
                    // Showing and dismissing the loading popup switch to
                    // Dispatchers.Main.immediate because they are view calls, while the share
                    // itself stays in ioScope.
                    ioScope.launch {
                        withContext(Dispatchers.Main.immediate) {
                            loadingPopup.show()
                        }
                        // The finally block dismisses the loading popup even when share throws, so
                        // it is not left on screen; the exception still leaves the coroutine.
                        try {
                            PaintHelper.share(context, item)
                        } finally {
                            withContext(Dispatchers.Main.immediate) {
                                loadingPopup.dismiss()
                            }
                        }
                    }
                }

                MyPaintMenuAttachPopup.MenuItemType.DOWNLOAD -> {
                    // 保存到相册
                    val loadingPopup = LoadingPopup(getContext(), true)
                    // SaveToAlbumWithLoading is built from the loading popup and the item and then
                    // invoked as a function inside the coroutine.
                    ioScope.launch {
                        SaveToAlbumWithLoading(loadingPopup, item)()
                    }
                }

                else -> {}
            }
        }
    }

    override fun onAddOrOpen(
        item: CanvasPreviewRecordBean,
        position: Int,
    ) {
        // A record whose getModelId returns null opens the model "model001".
        ThemeHelper.openModelPaintAct(
            context as Activity,
            ModelPaintParam
                .Builder()
                .withModelId(item.getModelId() ?: "model001")
                .withModelDrawId(modelDrawId)
                .withPaintDrawId(item.drawId)
                .withPageFrom("模特换装列表")
                .build(),
        )
        // Dismissal is posted to the main thread 1000 ms after the activity is requested, not done
        // at once.
        KidsThreadUtil.executeMainDelay({
            dismiss()
        }, 1000L)
    }

    /**
     * Appending hashCode gives each popup instance its own key.
     */
    override fun popupKey(): String = "模特画作选择@" + hashCode()

    private fun showDeletePopup(
        item: CanvasPreviewRecordBean,
        position: Int,
    ) {
        // Each delete request creates a new confirmation popup, and its listener receives the
        // position, this popup, the item and the delete popup itself.
        val deletePopup = ThemeDrawDeletePopup(context)
        // Deletes the saved record and removes the row from the shown list.
        deletePopup.setDeleteListener(DeletePopupListener(position, this, item, deletePopup))
        deletePopup.show()
    }
}
