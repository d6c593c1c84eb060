/*
 * Shows each palette as one ViewPager page holding a 7-column, non-scrolling color grid and an
 * optional brightness slider. convert builds a fresh PaletteColorAdapter for the page, attaches it
 * to the page's RecyclerView and stores the page's views and adapter by position, so callers can
 * reach them through getPageRvWrapper. Picks from the color adapter update the slider, and locked
 * picks are passed to onColorSelected. Slider moves then re-send the last locked texture with the
 * slider value as its color. preloadHolder fills a separate view pool with ready-made color
 * holders ahead of time.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.NoDetachRecycledViewPool
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.base.adapter.ViewPagerAdapter
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.kt.setVisible
import com.chad.library.adapter.base.BaseViewHolder
import com.ralbetec.jalnoren.color.core.bean.PaletteBean
import com.ralbetec.jalnoren.color.core.bean.Texture
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.superdo.magina.autolayout.AutoLayout
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class PaletteClassifyViewPagerAdapter(private val onColorSelected: (Texture) -> Unit) :
    ViewPagerAdapter<PaletteBean>(ArrayList()) {

    /**
     * One decoration instance is added to every page grid that convert binds.
     */
    private val colorItemDecoration = ColorItemDecoration()

    /**
     * Holds up to 70 holders of view type 0, which is ten rows of seven columns.
     */
    private val colorViewPool = NoDetachRecycledViewPool().apply {
        setMaxRecycledViews(0, 10 * 7)
    }

    /**
     * Keyed by page position; a later bind of the same position replaces the entry, and
     * destroyItem leaves the entry in place.
     */
    private val colorAdapterCache = SparseArrayCompat<PageRvWrapper>()

    data class PageRvWrapper(
        val position: Int,
        val recyclerView: RecyclerView,
        val slider: ColorSlider,
        val colorAdapter: PaletteColorAdapter
    )

    /**
     * Returns null for a page that has not been bound yet.
     */
    fun getPageRvWrapper(page: Int) = colorAdapterCache[page]

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        // Clearing the adapter cuts the removed page's grid off from its color adapter, while the
        // cached wrapper still points at both.
        getPageRvWrapper(position)?.recyclerView?.run {
            adapter = null
        }
    }

    override fun getLayoutId(): Int = R.layout.color_item_page_palette

    override fun lazyInit(holder: BaseViewHolder?, position: Int, item: PaletteBean?) {

    }

    // Creates color view holders in the background and puts them into the shared pool
    suspend fun preloadHolder(context: Context, count: Int) {
        // The throwaway RecyclerView and adapter serve only as parent and factory for
        // createViewHolder, using the same view type 0 that the pool is sized for.
        val tempRv = RecyclerView(context)

        tempRv.layoutManager = ColorLayoutManager(context)

        val tempAdapter = PaletteColorAdapter { _, _ -> }
        tempRv.adapter = tempAdapter

        // All holders are created concurrently on IO threads and awaited together, and only then
        // are they handed to the pool on the main thread.
        withContext(Dispatchers.IO) {
            val vhList = mutableListOf<Deferred<RecyclerView.ViewHolder>>().also {
                for (i in 0 until count) {
                    it.add(async { tempAdapter.createViewHolder(tempRv, 0) })
                }
            }.awaitAll()
            withContext(Dispatchers.Main) {
                vhList.forEach {
                    colorViewPool.putRecycledView(it)
                }
            }
        }
    }

    /**
     * Set only by locked selections; until then the slider listener does nothing.
     */
    var lastSelectTexture: Texture? = null
        private set

    override fun convert(holder: BaseViewHolder, position: Int, item: PaletteBean) {
        val slider = holder.getView<ColorSlider>(R.id.panel_slider_view)
        // The slider is shown only for palettes of type 1 or in the "effect" group.
        slider.setVisible(item.type == 1 || item.group == "effect")
        val colorAdapter = PaletteColorAdapter { texture, momentLock ->
            if (texture.color != Int.MAX_VALUE)
                slider?.setColor(texture.color)
            if (momentLock) {
                lastSelectTexture = texture
                onColorSelected(texture)
            }
        }

        colorAdapter.setPalette(item, 0, position == 0)

        val rv = holder.getView<RecyclerView>(R.id.panel_rv)
        // Clearing first stops a rebound page from keeping listeners that belong to an earlier
        // color adapter.
        rv.clearOnChildAttachStateChangeListeners()
        rv.addOnChildAttachStateChangeListener(colorAdapter)
        colorAdapterCache.put(position, PageRvWrapper(position, rv, slider, colorAdapter))

        // Without an animator, notifyItemChanged redraws the selected cell at once.
        rv.itemAnimator = null
        rv.layoutManager = ColorLayoutManager(holder.itemView.context)
        rv.adapter = colorAdapter
        rv.addItemDecoration(colorItemDecoration)

        // Keeps the last locked texture's type and path but uses the slider value for both color
        // fields, then refreshes the selected cell and sets the brightness flag.
        slider.setOnValueChangedListener { value ->
            lastSelectTexture?.let {
                colorAdapter.setSliderColor(value)
                colorAdapter.notifyItemChanged(colorAdapter.selectPosition)
                onColorSelected(Texture(it.type, value, value, it.path))
                SpKeyColor.useBrightness = true
            }
        }
    }


    class ColorItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // ColorLayoutManager is a GridLayoutManager and so passes this cast; other managers
            // get no offsets.
            val manager = parent.layoutManager as? LinearLayoutManager ?: return
            val itemWidth = (86 * AutoLayout.getUnitSize()).toInt()
            val size = (manager.itemCount / 2).coerceAtLeast(1)
            // With a grid width of 700, an item width of 86 and 14 items, size is 7 and each side
            // gets (700 - 602) / 7 / 2 = 7 px. Fewer than two items count as one item per row.
            val decoration = (parent.width - itemWidth * size) / size / 2
            outRect.right = decoration
            outRect.left = decoration
            // Each item also gets a vertical gap of 5 layout units above and below.
            outRect.top = (5 * AutoLayout.getUnitSize()).toInt()
            outRect.bottom = (5 * AutoLayout.getUnitSize()).toInt()
        }

    }

    /**
     * Fixes the grid at seven columns and turns off scrolling in both directions.
     */
    class ColorLayoutManager(context: Context) : GridLayoutManager(context, 7, VERTICAL, false) {

        override fun canScrollVertically(): Boolean = false

        override fun canScrollHorizontally(): Boolean = false

    }


}
