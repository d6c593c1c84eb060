/*
 * Binds ModelDressUpItem entries to cells built from the main-theme item layout. Each cell gets
 * the same item width from MainThemeListHelper, which is passed with the item to loadModel. The
 * lastTime marker shows only on the entry whose modelDrawId equals the id saved in
 * SpKeyColor.modelDressUpLastDrawId.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy.adapter

import android.content.Context
import android.view.ViewGroup
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemMainThemeBinding
import com.jalnoren.utils.kt.setVisible
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper

class ModelDressUpAdapter : BaseQuickAdapter<ModelDressUpItem, ModelDressUpAdapter.DressUpViewHolder>() {

    /**
     * The width is read once, when the adapter is built, so every holder is bound with this same
     * value.
     */
    private val itemWidth = MainThemeListHelper.getMainItemWidth()

    init {
        // Turns on the BaseQuickAdapter state view, which the library shows in place of items when
        // the list is empty.
        isStateViewEnable = true
    }

    override fun onBindViewHolder(holder: DressUpViewHolder, position: Int, item: ModelDressUpItem?) {
        // A null item is skipped, so the recycled cell keeps whatever it showed before.
        item ?: return
        holder.bind(itemWidth, item)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): DressUpViewHolder {
        val vh = DressUpViewHolder(parent)
        // Hooks the adapter's click handling onto the new holder, so click listeners set on the
        // adapter reach this cell.
        bindViewClickListener(vh, viewType)
        return vh
    }

    class DressUpViewHolder(parent: ViewGroup)
        : QuickViewHolder(R.layout.color_item_main_theme, parent) {

        private val binding = ColorItemMainThemeBinding.bind(itemView)

        fun bind(width: Int, item: ModelDressUpItem) {
            binding.themeImg.loadModel(width, item)
            // The marker is set to hidden on every other cell, so a recycled cell never keeps a
            // stale marker.
            binding.lastTime.setVisible(
                SpKeyColor.modelDressUpLastDrawId
                        == item.dressUpPreview.modelDrawId
            )
        }
    }
}
