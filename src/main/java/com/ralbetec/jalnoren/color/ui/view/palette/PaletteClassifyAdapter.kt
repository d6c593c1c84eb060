/*
 * Binds each palette category to a selectable image cell, marking it selected when the base
 * class's selectPosition equals the holder's position. The image is a built-in drawable when the
 * group maps to one, otherwise an online picture loaded with Glide.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import android.view.View
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.kt.setVisible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ralbetec.jalnoren.color.util.ui.BaseSelectableAdapter

class PaletteClassifyAdapter(
    onSelectedListener: (Int, PaletteClassifyItem) -> Unit,
) : BaseSelectableAdapter<PaletteClassifyItem, BaseViewHolder>(
    R.layout.color_item_palette_classify,
    onSelectedListener
) {
    override fun convert(holder: BaseViewHolder, item: PaletteClassifyItem) {
        val classifyIv = holder.getView<ImageView>(R.id.classify_iv)
        val ivVipTag = holder.getView<View>(R.id.iv_vip_tag)
        // A non-zero id means a built-in drawable; 0 sends the row to the online branch.
        val resId = PaletteResourceConst.getResource(item.group)
        val isSelected = selectPosition == holder.adapterPosition
        if (resId != 0) {
            //内置资源
            classifyIv.setImageResource(resId)
        } else {
            //外置资源
            val picUrl = PaletteResourceConst.getOnlineMaterialGroupPicUrl(item.group, isSelected)
            // The URL depends on isSelected, and a null or empty URL loads nothing.
            if (picUrl != null && picUrl.isNotEmpty()) {
                Glide.with(classifyIv).load(picUrl).into(classifyIv)
            }
        }
        ivVipTag.setVisible(item.isPay)
        // Both views get isSelected so state-dependent drawables follow selection.
        classifyIv.isSelected = isSelected
        ivVipTag.isSelected = isSelected
        setSelectClickListener(classifyIv, holder.adapterPosition)
    }
}
