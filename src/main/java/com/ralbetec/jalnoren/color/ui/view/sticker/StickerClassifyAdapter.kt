/*
 * Binds sticker category items into a list in which one row is shown as selected. Tapping a
 * category plays a click sound, then moves the selection. Only the old and new rows are refreshed,
 * and the new position is reported through the constructor callback.
 */
package com.ralbetec.jalnoren.color.ui.view.sticker

import android.widget.ImageView
import android.widget.TextView

import com.jalnoren.plugin.color.R
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralbetec.jalnoren.color.data.item.StickerClassifyItem

class StickerClassifyAdapter(private val onClassifySelected: (pos: Int) -> Unit) :
    BaseQuickAdapter<StickerClassifyItem, BaseViewHolder>(R.layout.color_item_sticker_palette_classify) {

    /**
     * Index of the highlighted row, starting at the first row.
     */
    internal var selectPosition = 0

    /**
     * Both rows are redrawn only when the index changes, but the callback fires whenever notify is
     * true, even for the same position; pass false to move the highlight silently.
     */
    fun setSelectPosition(selectPosition: Int, notify: Boolean = true) {
        val previousSelectPosition = this.selectPosition
        this.selectPosition = selectPosition
        if (previousSelectPosition != selectPosition) {
            notifyItemChanged(previousSelectPosition)
            notifyItemChanged(this.selectPosition)
        }
        if (notify) {
            onClassifySelected.invoke(selectPosition)
        }
    }

    override fun convert(holder: BaseViewHolder, item: StickerClassifyItem) {
        val classifyIv = holder.getView<ImageView>(R.id.classify_iv)
        classifyIv.setImageResource(StickerResourceConst.getResource(item.name))
        // Uses the holder's current position, so a rebound row shows the matching state.
        classifyIv.isSelected =  selectPosition == holder.adapterPosition
        holder.getView<TextView>(R.id.tv_title).text = item.name
        classifyIv.setOnClickListener {
            if (item.isHolder) {//占位Item不参与点击事件
                return@setOnClickListener
            }
            SoundManager.getInstance().play(SoundType.ClickPaletteChanged)
            // With row 0 selected, tapping row 3 refreshes rows 0 and 3 and reports 3.
            setSelectPosition(holder.adapterPosition)
        }
    }
}
