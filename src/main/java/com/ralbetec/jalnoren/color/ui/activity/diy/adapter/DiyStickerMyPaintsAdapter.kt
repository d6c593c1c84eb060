/*
 * Shows the user's sticker paints in a list backed by a differ. Each bound row loads its preview
 * at a shared width, toggles the lastTime marker and sets a click handler. A click first passes an
 * 800 ms double-click guard and plays a sound. It then builds edit-page options carrying the paint
 * id. If saved draw records exist, it shows a popup listing them; otherwise it opens the editor
 * directly, in both cases through the current live activity. Diff matches rows by paintId and
 * compares their contents with data-class equality.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy.adapter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.jalnoren.base.adapter.BaseAppDifferAdapter
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemDiyStickerPaintBinding
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.core.bean.ThemeRecordBean
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.ralbetec.jalnoren.color.ui.popup.diy.StickerPaintSelectPopup
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper

class DiyStickerMyPaintsAdapter :
    BaseAppDifferAdapter<DiyStickerMyPaintItem, DiyStickerMyPaintsAdapter.ViewHolder>(Diff()) {

    /**
     * Read once when the adapter is created and reused for every row's image load.
     */
    private val itemWidth = MainThemeListHelper.getMainItemWidth()

    init {
        animationEnable = false
        isStateViewEnable = true
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: DiyStickerMyPaintItem?) {
        // A null item leaves the holder showing whatever was bound before.
        item ?: return
        holder.binding.themeImg.load(itemWidth, "", item.previewPath, null)
        holder.binding.lastTime.setVisible(item.lastUpdate)
        MainThemeListHelper.setupDebugText(holder, item.paintId)
        // The listener is replaced on every bind, so it always captures the current row's item.
        holder.itemView.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            SoundManager.getInstance().playGlobal(SoundType.ClickTheme)

            val openBuilder = EditPageOpenParam.Builder()
                .setThemeId(item.paintId)
                .setPageFrom("Diy作品列表")

            val record =
                DrawRecordManager.instance.getStickerDrawRecord(item.paintId)
            // A record with at least one entry sends the user to the popup to choose; a missing
            // record or an empty list opens the editor directly.
            if (record != null && record.getRecordListDesc().isNotEmpty()) {
                ActivityManager.getDefault().whenCurActAlive { activity ->
                    showPaintSelectPopup(activity, record, openBuilder)
                }
            } else {
                ActivityManager.getDefault().whenCurActAlive { activity ->
                    startPaint(activity, openBuilder)
                }
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(parent)
        MainThemeListHelper.createDebugText(holder)
        return holder
    }

    class ViewHolder(parent: ViewGroup) :
        QuickViewHolder(R.layout.color_item_diy_sticker_paint, parent) {

        val binding = ColorItemDiyStickerPaintBinding.bind(itemView)
    }

    private fun startPaint(activity: Activity, builder: EditPageOpenParam.Builder) {
        ThemeHelper.startStickerPaint(activity, builder.build())
    }

    private fun showPaintSelectPopup(
        activity: Activity,
        bean: ThemeRecordBean,
        builder: EditPageOpenParam.Builder
    ) {
        // Hands over the builder unbuilt, unlike startPaint, which builds it before starting.
        StickerPaintSelectPopup(
            activity, bean.getRecordListDesc(), builder, 1.0f
        ).show()
    }

    class Diff : DiffUtil.ItemCallback<DiyStickerMyPaintItem>() {
        override fun areItemsTheSame(
            oldItem: DiyStickerMyPaintItem,
            newItem: DiyStickerMyPaintItem
        ): Boolean {
            // Rows with the same paintId count as the same item, so a changed preview or
            // lastUpdate is a content change rather than a remove and insert.
            return oldItem.paintId == newItem.paintId
        }

        override fun areContentsTheSame(
            oldItem: DiyStickerMyPaintItem,
            newItem: DiyStickerMyPaintItem
        ): Boolean {
            return oldItem == newItem
        }
    }
}
