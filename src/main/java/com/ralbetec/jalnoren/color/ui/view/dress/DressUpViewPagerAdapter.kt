/*
 * A pager adapter that builds one grid page per dress-up category, each with its own
 * DressUpAdapter and GridLayoutManager. convert records each page's pair in a sparse array keyed
 * by adapter position. getSelectStickerAdapter and onPageSelected use that array to reach a page's
 * grid later. Item selection in any grid is forwarded to the constructor callback. setInitSelected
 * must be called before pages bind for its starting selections to apply.
 */
package com.ralbetec.jalnoren.color.ui.view.dress

import android.view.View
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemPageDressUpPaletteBinding
import com.jalnoren.utils.KidsUIUtil

/**
 * 换装面板的分页：每个分类一页，页内为该分类组件的网格（[DressUpAdapter]）
 */
class DressUpViewPagerAdapter(
    private val onItemSelected: (DressUpCompItem) -> Unit,
) : BaseQuickAdapter<DressUpClassifyItem, DressUpViewPagerAdapter.DressUpViewPagerHolder>(R.layout.color_item_page_dress_up_palette) {

    /** 某一页的网格布局与 Adapter */
    class SelectDressUpAdapter(val layoutManager: GridLayoutManager, val adapter: DressUpAdapter)

    /**
     * An entry is replaced each time a page binds at that position; entries are not removed here.
     */
    private val adapters = SparseArrayCompat<SelectDressUpAdapter>()

    /** 分类 id -> 初始选中的组件下标 */
    private var initSelected: Map<String, Int> = emptyMap()

    fun setInitSelected(initSelected: Map<String, Int>) {
        this.initSelected = initSelected
    }

    override fun convert(helper: DressUpViewPagerHolder, item: DressUpClassifyItem) {
        // Wide screens get six columns, others four.
        val spanCount = if (KidsUIUtil.isWide()) 6 else 4
        val layoutManager = GridLayoutManager(helper.itemView.context, spanCount, RecyclerView.VERTICAL, false)
        val adapter = DressUpAdapter { _, compItem -> onItemSelected.invoke(compItem) }
        adapters.put(helper.adapterPosition, SelectDressUpAdapter(layoutManager, adapter))
        adapter.setNewData(item.items)
        // A category missing from initSelected starts at index 0.
        val selectIndex = initSelected[item.id] ?: 0
        // An index outside the category's item list is not applied as a selection.
        if (selectIndex in item.items.indices) {
            adapter.setSelected(selectIndex, false)
        }
        helper.binding.panelRv.apply {
            // Item animations are off, so selection changes redraw rows without the default change
            // animation.
            itemAnimator = null
            this.layoutManager = layoutManager
            this.adapter = adapter
            scrollToPosition(selectIndex)
        }
    }

    /**
     * Returns null for a page that has not been bound yet.
     */
    fun getSelectStickerAdapter(position: Int): SelectDressUpAdapter? = adapters[position]

    /** 切页时暂停离开页的选中动画，播放新页的选中动画 */
    fun onPageSelected(oldPosition: Int, newPosition: Int) {
        // Selecting the same page again only restarts its animation, without pausing it first.
        if (oldPosition != newPosition) {
            adapters[oldPosition]?.adapter?.notifySelectItemChanged(false)
        }
        adapters[newPosition]?.adapter?.notifySelectItemChanged(true)
    }

    class DressUpViewPagerHolder(view: View) : BaseViewHolder(view) {
        val binding: ColorItemPageDressUpPaletteBinding = ColorItemPageDressUpPaletteBinding.bind(view)
    }
}
