/*
 * Builds the pager pages of a palette panel. Each page pairs a color slider with a fixed two-row
 * grid of the colors in one PaletteBean. Choosing a grid color stores it as the selected texture
 * and passes it to the callback given at construction. Moving the slider after that recolors the
 * selected cell and reports a new texture that carries the slider value. Each page's RecyclerView
 * and color adapter are cached by page position so callers can reach them later.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.palette

import texture.ColorTexture
import effect.PaletteEffectHelper
import screen.ScreenUtils

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalnoren.base.adapter.ViewPagerAdapter
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.core.bean.PaletteBean
import com.chad.library.adapter.base.BaseViewHolder

internal class PaletteClassifyViewPagerAdapter(
    onColorSelected: (ColorTexture) -> Unit
) : ViewPagerAdapter<PaletteBean>(mutableListOf()) {

    private val colorSelectedListener = onColorSelected

    /**
     * Shared by all pages, so it holds the last texture chosen on any page, and it stays null
     * until a choose event happens.
     */
    private var selectedTexture: ColorTexture? = null

    private val itemDecoration = ColorItemDecoration()

    /**
     * Keyed by page position and overwritten whenever that page is converted again; getPageWrapper
     * returns null for a page that was never converted.
     */
    private val pageWrappers = SparseArrayCompat<PageRvWrapper>()

    override val layoutId: Int
        get() = R.layout.color_item_page_palette

    override fun convertPage(helper: BaseViewHolder, i: Int, data: PaletteBean) {
        val panelSlider = helper.getView<ColorSlider>(R.id.panel_slider_view)
        PaletteEffectHelper.setEffectToolEnable(
            colorSlider = panelSlider,
            effectToolEnable = data.type == 1 || data.group == "effect"
        )
        val colorAdapter = PaletteColorAdapter { texture, isChooseEvent ->
            val color = texture.getColor()
            // The slider follows every color reported by the adapter, including ones that are not
            // choose events, but a color equal to Int.MAX_VALUE is never pushed to it.
            if (color != Int.MAX_VALUE) {
                panelSlider?.setColor(color)
            }
            if (isChooseEvent) {
                selectedTexture = texture
                colorSelectedListener(texture)
            }
        }
        colorAdapter.loadPalette(data, 0, i == 0)
        val recyclerView = helper.getView<RecyclerView>(R.id.panel_rv)
        // 缓存 rv
        pageWrappers.put(i, PageRvWrapper(position = i, recyclerView = recyclerView, colorAdapter = colorAdapter))
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = ColorLayoutManager(helper.itemView.context)
        recyclerView.adapter = colorAdapter
        recyclerView.addItemDecoration(itemDecoration)
        // Slider changes do nothing until a texture has been chosen. After that, the new value
        // overrides the color of this page adapter's selected cell, and a fresh ColorTexture is
        // reported that keeps the chosen type and style and uses the slider value for both color
        // arguments.
        panelSlider?.setOnValueChangedListener {
            selectedTexture?.run {
                colorAdapter.setOverrideColor(it)
                colorAdapter.notifyItemChanged(colorAdapter.getSelectedPosition())
                colorSelectedListener(ColorTexture(this.type, it, it, this.getStyle()))
            }
        }
    }

    override fun onPageBound(holder: BaseViewHolder?, i: Int, bean: PaletteBean?) {
    }

    internal data class PageRvWrapper(val position: Int, val recyclerView: RecyclerView, val colorAdapter: PaletteColorAdapter)

    fun getPageWrapper(position: Int): PageRvWrapper? {
        return pageWrappers.get(position)
    }

    fun getSelectedTexture(): ColorTexture? {
        return selectedTexture
    }

    internal class ColorItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
            val itemWidth = (ScreenUtils.getDensity() * 86).toInt()
            // Two rows per column, matching the two-span horizontal grid. Rounding up keeps an
            // odd last item in the count.
            val columnCount = (layoutManager.itemCount + 1) / 2
            // The width left over after the items is split evenly around each column. For example,
            // with a width of 1080, a density of 3 (items 258 wide) and 7 items, there are 4
            // columns, so (1080 - 1032) / 4 / 2 = 6 on each side.
            val leftDelta = (parent.width - itemWidth * columnCount) / columnCount / 2
            outRect.left = leftDelta
            outRect.right = outRect.left
            outRect.top = (ScreenUtils.getDensity() * 5f).toInt()
            outRect.bottom = (ScreenUtils.getDensity() * 5f).toInt()
        }
    }

    /**
     * A two-row horizontal grid that refuses to scroll either way, so every color on a page has to
     * fit inside the page's own bounds.
     */
    internal class ColorLayoutManager(context: Context) : GridLayoutManager(context, 2, HORIZONTAL, false) {
        override fun canScrollHorizontally(): Boolean {
            return false
        }

        override fun canScrollVertically(): Boolean {
            return false
        }
    }

}
