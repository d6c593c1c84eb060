/*
 * Shows category icons in a row and keeps one selected index. A tap on an unlocked item is tracked
 * and goes to selectClassify, which redraws the old and new rows and passes the index to the
 * constructor callback. StickerLayout also calls selectClassify with notify false on page changes,
 * and calls setSelectedIndex, which redraws nothing.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.sticker

import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.data.item.ClassifyItem
import com.ralbetec.android.adapter.BaseQuickAdapter
import com.ralbetec.android.adapter.BaseViewHolder

/**
 * 贴纸/相框分类列表适配器
 */
class StickerClassifyAdapter constructor(
    private val onClassifySelected: (Int) -> Unit
) : BaseQuickAdapter<ClassifyItem, BaseViewHolder>(R.layout.color_item_sticker_palette_classify) {
    private var selectedIndex = 0

    override fun convert(holder: BaseViewHolder, item: ClassifyItem) {
        val classifyIv = holder.getView<ImageView>(R.id.classify_iv)
        classifyIv.setImageResource(ColoringRenderer.toIconRes(item.iconRes))
        // The selected state lets the icon's drawable show the highlight when this row's position
        // equals selectedIndex.
        classifyIv.isSelected = selectedIndex == holder.adapterPosition
        classifyIv.setOnClickListener {
            // Locked items swallow the tap, so selection, tracking and the callback stay
            // unchanged.
            if (item.isLocked) {
                return@setOnClickListener
            }
            ThemeEvent.TrackManager.getInstance()
                .track(ThemeEvent.PaletteEvent.ClickPaletteChanged)
            selectClassify(holder.adapterPosition)
        }
    }

    /**
     * 切换高亮显示的分类
     */
    fun selectClassify(index: Int, notify: Boolean = true) {
        // For example, going from 1 to 3 redraws rows 1 and 3. The >= 0 check skips the old row
        // when the stored index is negative.
        val lastSelectedIndex = selectedIndex
        selectedIndex = index
        if (lastSelectedIndex >= 0) {
            notifyItemChanged(lastSelectedIndex)
        }
        notifyItemChanged(selectedIndex)
        if (notify) {
            onClassifySelected.invoke(index)
        }
    }

    /**
     * Only stores the index. StickerLayout calls it before setNewData so the next full bind draws
     * the highlight.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }
}
