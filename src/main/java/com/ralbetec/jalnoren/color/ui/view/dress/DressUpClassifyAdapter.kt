/*
 * A tab adapter for dress-up categories that highlights one position and shows each item's
 * selected or normal icon to match. setSelectPosition refreshes only the old and new rows. Unless
 * told not to, it also reports the index through the constructor callback. Tapping a row goes
 * through that same method.
 */
package com.ralbetec.jalnoren.color.ui.view.dress

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemDressUpPaletteClassifyBinding
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType

/**
 * 换装面板的分类 tab：选中时显示选中图标，点击后回调分类下标
 */
class DressUpClassifyAdapter(private val onClassifySelected: (pos: Int) -> Unit) :
    BaseQuickAdapter<DressUpClassifyItem, BaseViewHolder>(R.layout.color_item_dress_up_palette_classify) {

    var selectPosition = 0

    fun setSelectPosition(selectPosition: Int, notify: Boolean = true) {
        val previousSelectPosition = this.selectPosition
        this.selectPosition = selectPosition
        // Picking the already selected tab skips the refresh but still runs the callback when
        // notify is true.
        if (previousSelectPosition != selectPosition) {
            notifyItemChanged(previousSelectPosition)
            notifyItemChanged(this.selectPosition)
        }
        // Pass notify = false to move the highlight without triggering the callback.
        if (notify) {
            onClassifySelected.invoke(selectPosition)
        }
    }

    override fun convert(helper: BaseViewHolder, item: DressUpClassifyItem) {
        val binding = ColorItemDressUpPaletteClassifyBinding.bind(helper.itemView)
        // Selection is compared with the holder's current adapter position, so it follows row
        // order rather than a stored item.
        val isSelected = selectPosition == helper.adapterPosition
        binding.classifyIv.isSelected = isSelected
        binding.tvTitle.isSelected = isSelected
        binding.tvTitle.text = item.name
        Glide.with(binding.classifyIv)
            .load(if (isSelected) item.selectIcon else item.normalIcon)
            .into(binding.classifyIv)
        helper.itemView.setOnClickListener {
            SoundManager.getInstance().play(SoundType.ClickPaletteChanged)
            // adapterPosition is read when the click happens, so the index is current even if rows
            // moved after binding.
            setSelectPosition(helper.adapterPosition)
        }
    }
}
