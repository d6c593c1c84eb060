/*
 * Shows a bottom-sheet picker for dress-up components: a horizontal row of classify tabs above a
 * ViewPager2 with one page of items per classify. setClassifyList builds the tab and item models
 * on the IO dispatcher, preferring locally stored icon and cover files, works out which item each
 * classify should start on from recordComps, then hands the same list to both adapters on the main
 * thread. Swiping a page moves and centres the matching tab; tapping a tab moves the pager and
 * expands the sheet. The sheet behavior is looked up only in onAttachedToWindow, so expand and
 * collapse requests before attach do nothing because the field is still null.
 */
package com.ralbetec.jalnoren.color.ui.view.dress

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.app.inithelper.config.ModelCompClassifyBean
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewLayoutDressUpPaletteBinding
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sp.KidsSpUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior2
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.view.CenterSmoothScroller
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDataHelper

class DressUpCompLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoConstraintLayout(context, attrs) {

    /**
     * Read only at the end of setClassifyList, so it must be set before that call; a nonzero value
     * selects that tab once the new data is laid out.
     */
    var initClassifyTabIndex = 0

    private val binding: ColorViewLayoutDressUpPaletteBinding =
        ColorViewLayoutDressUpPaletteBinding.inflate(LayoutInflater.from(context), this)
    private val classifyAdapter: DressUpClassifyAdapter =
        DressUpClassifyAdapter { onClassifySelected(it) }
    private val stickerPagerAdapter: DressUpViewPagerAdapter =
        DressUpViewPagerAdapter { onItemSelected(it) }
    private var bottomSheetBehavior: BottomSheetBehavior<DressUpCompLayout>? = null
    private val classifyTabItemDecoration: PaletteLayout.ClassifyItemDecoration =
        PaletteLayout.ClassifyItemDecoration()

    /**
     * Empty until setClassifyList has delivered its data to the tab adapter.
     */
    val classifyList: List<DressUpClassifyItem>
        get() = classifyAdapter.data

    /**
     * Called from onPageSelected with the item at the new page, so it fires for swipes as well as
     * tab taps.
     */
    var onClassifySelected: (DressUpClassifyItem) -> Unit = {}
    var onItemSelected: (DressUpCompItem) -> Unit = {}

    init {
        binding.paletteClassifyRv.apply {
            adapter = classifyAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
            addItemDecoration(classifyTabItemDecoration)
        }
        binding.paletteVp.run {
            offscreenPageLimit = 1
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Previous page index, passed with the new one so the pager adapter sees both; it
                // starts at 0 to match the first page shown.
                private var selectPosition: Int = 0

                // 下标和DressUpClassifyItem对应
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    classifyAdapter.setSelectPosition(position, false)
                    stickerPagerAdapter.onPageSelected(selectPosition, position)
                    selectPosition = position
                    // Scrolls the tab row so the tab for the new page is centred.
                    binding.paletteClassifyRv.layoutManager?.apply {
                        val smoothScroller = CenterSmoothScroller(context, position)
                        startSmoothScroll(smoothScroller)
                    }
                    classifyAdapter
                        .getItem(position)
                        ?.also(onClassifySelected)
                }
            })
            adapter = stickerPagerAdapter
        }

        // Wide layouts get the pad drawables for both background views.
        binding.ivBg.setBackgroundResource(
            if (KidsUIUtil.isWideWithAutoLayout()) {
                R.drawable.color_bg_dress_up_layout_pad
            } else {
                R.drawable.color_bg_dress_up_layout
            }
        )
        binding.ivBgTop.setBackgroundResource(
            if (KidsUIUtil.isWideWithAutoLayout()) {
                R.drawable.color_bg_dress_up_layout_pad_top
            } else {
                R.drawable.color_bg_dress_up_layout_top
            }
        )
    }

    /**
     * For each classify, first looks for an item whose classify equals an entry in recordComps,
     * then for one that prefixes an entry with "_". With recordComps ["hat_red"] and an item
     * classify "hat", the exact test fails, "hat_" matches, and that item's index is stored under
     * the classify id. Classifies with no match are left out of the map.
     */
    private fun getInitSelect(
        list: List<DressUpClassifyItem>,
        recordComps: List<String>,
    ): Map<String, Int> {
        val initSelected = mutableMapOf<String, Int>()
        // 选装备的效果
        for (classify in list) {
            // 如果有装备
            var defaultIndex = classify.items.indexOfFirst { recordComps.contains(it.item.classify) }
            if (defaultIndex < 0) {
                defaultIndex = classify.items.indexOfFirst { dressUpCompItem ->
                    recordComps.any { it.startsWith(dressUpCompItem.item.classify + "_") }
                }
            }
            // 没有匹配项的分类不记录
            if (defaultIndex >= 0) {
                initSelected[classify.id] = defaultIndex
            }
        }
        return initSelected
    }

    private fun onClassifySelected(index: Int) {
        // Only moves the pager; the page callback then updates the tab selection and fires the
        // public classify callback.
        binding.paletteVp.setCurrentItem(index, true)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onItemSelected(item: DressUpCompItem) {
        // The public callback runs before the sheet collapses.
        onItemSelected.invoke(item)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 每次附加时重新设置adapter
        binding.paletteVp.adapter = stickerPagerAdapter
        // BottomSheetBehavior.from throws unless this view's layout params carry a
        // BottomSheetBehavior, so the parent must be set up that way.
        bottomSheetBehavior = BottomSheetBehavior.from(this)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isFitToContents = true
        // Screen fraction for the half-expanded state, e.g. 1021 px on a 2000 px screen gives
        // about 0.51; the library rejects values outside the open range 0 to 1.
        bottomSheetBehavior?.halfExpandedRatio =
            getPx(1021f) / KidsUIUtil.getScreenHeight()
        bottomSheetBehavior?.setPeekHeight(getPx(630), true)
        (bottomSheetBehavior as? BottomSheetBehavior2<DressUpCompLayout>)
            ?.bindViewPager2(binding.paletteVp)
        // An event value of true expands the sheet and false collapses it.
        KidsRxBus.registerMain<Boolean>(this, KidsEvent.LARGE_PALETTE_SHOW) { isExpanded ->
            if (isExpanded) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.paletteVp.adapter = null
    }

    fun resetSelected(recordComps: List<String>) {
        // Any exception while reselecting is swallowed, leaving the current selections as they
        // are.
        runCatching {
            val defaultCategories = getInitSelect(classifyAdapter.data, recordComps)
            repeat(classifyAdapter.data.size) {
                // 每个分类滑到指定位置
                val selectIndex = defaultCategories[classifyAdapter.data[it].id] ?: 0
                // Pages whose adapter is not available are skipped.
                stickerPagerAdapter.getSelectStickerAdapter(it)?.adapter?.setSelected(
                    selectIndex,
                    false
                )
            }
        }
    }

    suspend fun setClassifyList(
        classifyList: List<ModelCompClassifyBean>,
        recordComps: List<String>
    ) {
        val dataList = withContext(Dispatchers.IO) {
            var dataList: List<DressUpClassifyItem>
            dataList = classifyList.map {
                // A cached file named after the icon MD5 is used when it exists, otherwise the
                // bean's own icon value.
                var selectIcon = "${it.classifyDir}/selectIcon_${it.selectIconMd5}.png"
                if (!FileUtils.isFileExists(selectIcon)) {
                    selectIcon = it.selectIcon
                }
                var normalIcon = "${it.classifyDir}/normalIcon_${it.normalIconMd5}.png"
                if (!FileUtils.isFileExists(normalIcon)) {
                    normalIcon = it.normalIcon
                }
                DressUpClassifyItem(
                    it.id,
                    it.name,
                    it.focus,
                    selectIcon,
                    normalIcon,
                    items = it.items.map { itemsBean ->
                        var cover =
                            "${it.classifyDir}/${itemsBean.classify}_${itemsBean.coverMd5}.png"
                        if (!FileUtils.isFileExists(cover)) {
                            cover = itemsBean.cover
                        }
                        // An item counts as dressable when its directory holds config.json.
                        var compDir = "${itemsBean.itemDir}/${itemsBean.classify}"
                        var isDressUp =
                            FileUtils.isFileExists("${compDir}/config.json")
                        if (!isDressUp) {
                            // Failing that, a current-model component whose id starts with the
                            // item classify also counts; the item is then flagged as used in
                            // preferences and points at the current model path.
                            if (ModelDataHelper.getModelData()
                                    ?.components
                                    ?.any { it.id.startsWith(itemsBean.classify) } == true
                            ) {
                                KidsSpUtil.set(SpKeyColor.ModelCompUsed, itemsBean.classify, true)
                                compDir = ModelDataHelper.getCurModelPath()
                                isDressUp = true
                            }
                        }
                        DressUpCompItem(
                            it.id, compDir, cover, it.focus, itemsBean, isDressUp
                        )
                    }
                )
            }

            // Initial selections go to the pager adapter before it receives the data.
            val initSelected = getInitSelect(dataList, recordComps)
            stickerPagerAdapter.setInitSelected(initSelected)
            dataList
        }
        withContext(Dispatchers.Main) {
            // The tab selection resets to the first tab before the new list is shown.
            classifyAdapter.selectPosition = 0
            classifyAdapter.setNewData(dataList)
            stickerPagerAdapter.setNewData(dataList)
            if (initClassifyTabIndex != 0) {
                // Posted so the selection runs after the tab list has taken the new data.
                binding.paletteClassifyRv.post { classifyAdapter.setSelectPosition(initClassifyTabIndex) }
            }
        }
    }
}
