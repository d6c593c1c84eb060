/*
 * Shows one page per sticker category, each page holding a vertical grid of stickers with 4
 * columns, or 6 on wide screens. Binding a page creates a GridLayoutManager and a StickerAdapter
 * for it and stores the pair by pager position, so later calls can find a page's adapter and
 * select a sticker. Tapping a sticker scrolls it to the top of its grid and passes it to
 * stickerSelected. All pages share one pool of recycled item views.
 */
package com.ralbetec.jalnoren.color.ui.view.sticker

import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemPageStickerPaletteBinding
import com.jalnoren.utils.KidsUIUtil
import com.ralbetec.jalnoren.color.data.item.StickerClassifyItem
import com.ralbetec.jalnoren.color.data.item.StickerItem
import com.ralbetec.jalnoren.color.util.toAutoSizeOrWideSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StickerViewPagerAdapter(
    private val stickerSelected: (StickerItem) -> Unit,
) : BaseQuickAdapter<StickerClassifyItem, StickerViewPagerAdapter.StickerViewPagerHolder>(R.layout.color_item_page_sticker_palette) {

    /**
     * Shared by every page's RecyclerView, so sticker item views built for one page can be reused
     * on another instead of being inflated again.
     */
    private val sharedRecycledViewPool: RecyclerView.RecycledViewPool by lazy {
        RecyclerView.RecycledViewPool().apply {
            // Keeps up to 10 spare views of view type 0.
            setMaxRecycledViews(0, 10)
        }
    }

    /**
     * Keyed by pager position; stays empty for a position until that page has been bound.
     */
    private val adapters = SparseArrayCompat<SelectStickerAdapter>()

    /**
     * 相框分类页（name 为 "frame"）的 Adapter
     */
    var photoFrameAdapter: StickerAdapter? = null
        private set

    /**
     * 某一页的网格布局与 Adapter
     */
    class SelectStickerAdapter(val layoutManager: GridLayoutManager, val adapter: StickerAdapter)

    override fun convert(helper: StickerViewPagerHolder, item: StickerClassifyItem) {
        val spanCount = if (KidsUIUtil.isWide()) 6 else 4
        val layoutManager = GridLayoutManager(helper.itemView.context, spanCount, RecyclerView.VERTICAL, false)
        /**
         * The click callback jumps to the tapped index first, then smooth-scrolls so the item
         * lines up with the top of the grid.
         */
        val adapter = StickerAdapter(item.name, helper.binding.panelRv) { index, item ->
            helper.binding.panelRv.scrollToPosition(index)
            val scroll = object : LinearSmoothScroller(helper.itemView.context) {
                override fun calculateDtToFit(
                    viewStart: Int,
                    viewEnd: Int,
                    boxStart: Int,
                    boxEnd: Int,
                    snapPreference: Int
                ): Int {
                    // Returning the distance from the item's start to the box start always aligns
                    // the item with the top, whatever snapPreference is given.
                    return boxStart - viewStart
                }
            }
            scroll.targetPosition = index
            layoutManager.startSmoothScroll(scroll)
            stickerSelected.invoke(item)
        }
        /**
         * Binding the same position again replaces the stored pair with the new layout manager and
         * adapter.
         */
        adapters.put(helper.adapterPosition, SelectStickerAdapter(layoutManager, adapter))
        if ("frame" == item.name) {
            photoFrameAdapter = adapter
        }
        adapter.submitList(item.contentList)
        helper.binding.panelRv.apply {
            // With no item animator, selection changes redraw without change animations.
            itemAnimator = null
            this.adapter = adapter
            this.layoutManager = layoutManager
            setRecycledViewPool(sharedRecycledViewPool)
            layoutParams.let {
                // Uses 12, or 18 in the wide case as chosen by toAutoSizeOrWideSize, as both the
                // start and the end margin.
                val margin = 12.toAutoSizeOrWideSize(18)
                (it as? ViewGroup.MarginLayoutParams)?.marginStart = margin
                (it as? ViewGroup.MarginLayoutParams)?.marginEnd = margin
                this.layoutParams = it as? ViewGroup.MarginLayoutParams
            }
        }
    }

    /**
     * Returns null until the page at position 0 has been bound.
     */
    fun getFirstAdapter() = adapters[0]?.adapter

    fun getSelectStickerAdapter(position: Int): SelectStickerAdapter? = adapters[position]

    // 第一个参数表示 pager position
    fun selectSticker(index: Int, position: Int) {
        // Does nothing if the page at index has not been bound yet.
        adapters[index]?.adapter?.setSelected(position)
    }

    class StickerViewPagerHolder(view: View) : BaseViewHolder(view) {

        val binding: ColorItemPageStickerPaletteBinding = ColorItemPageStickerPaletteBinding.bind(view)

    }


}
