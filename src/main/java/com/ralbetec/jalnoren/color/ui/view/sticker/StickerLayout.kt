/*
 * Shows a bottom-sheet sticker palette: a horizontal tab strip of classifications sits above a
 * ViewPager2 of sticker pages, and the two are kept in step. Tapping a tab expands the sheet and
 * moves the pager, and swiping the pager moves the tab highlight. The suspend
 * initStickerClassifyList fills both adapters in a fixed order: custom stickers, then photo
 * frames, then palette classifications. Placeholder tabs are added to the tab list only. The
 * bottom-sheet behavior is bound only in onAttachedToWindow, so expand or collapse calls made
 * before attachment do nothing. Picking a sticker reports it through onItemSelected and collapses
 * the sheet, and a one-time guide can report the first sticker's view through
 * onFirstStickerSelected.
 */
package com.ralbetec.jalnoren.color.ui.view.sticker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewLayoutStickerPaletteBinding
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior2
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import com.ralbetec.jalnoren.color.core.manager.PaletteManager
import com.ralbetec.jalnoren.color.data.bean.CustomStickerClassifyBean
import com.ralbetec.jalnoren.color.data.bean.ISticker
import com.ralbetec.jalnoren.color.data.bean.StickerBean
import com.ralbetec.jalnoren.color.data.item.PhotoFrameItem
import com.ralbetec.jalnoren.color.data.item.StickerItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.manager.StickerManager
import com.ralbetec.jalnoren.color.repository.PhotoFrameRepository
import com.ralbetec.jalnoren.color.ui.view.CenterSmoothScroller
import com.ralbetec.jalnoren.color.ui.view.diy.bean.TagThemeDataBean
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteLayout
import com.ralbetec.jalnoren.color.util.DataConvertHelper

class StickerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AutoConstraintLayout(context, attrs) {

    private val binding = ColorViewLayoutStickerPaletteBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    private val classifyAdapter = StickerClassifyAdapter(this::onStickerClassifySelected)

    private val stickerPagerAdapter = StickerViewPagerAdapter(this::onStickerSelected)

    /**
     * Stays null until the view is attached, which is why every state change uses a safe call.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<StickerLayout>? = null

    /**
     * When true, the guide path runs for any tab, skipping the position and version checks in
     * onStickerClassifySelected.
     */
    var forceShowGuide = false

    var onItemSelected: (ISticker) -> Unit = {}

    private val classifyTabItemDecoration = PaletteLayout.ClassifyItemDecoration()

    init {
        binding.paletteClassifyRv.apply {
            adapter = classifyAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            itemAnimator = null
            addItemDecoration(classifyTabItemDecoration)
        }

        binding.paletteVp.apply {
            offscreenPageLimit = 1
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Runs for swipes and for pages changed by tab taps, so the tab highlight
                    // always follows the page actually shown.
                    classifyAdapter.setSelectPosition(position, false)
                }
            })
            adapter = stickerPagerAdapter
        }

        Glide.with(binding.ivBg)
            .load(R.drawable.color_bg_palette_large)
            .format(DecodeFormat.PREFER_RGB_565)
            .into(binding.ivBg)
    }

    /**
     * True only when all three hold: the install version code is at least the current app version
     * code, the guide flag in preferences is still unset, and the remote guide switch allows it.
     */
    private fun enableStickerGuide(): Boolean =
        KidsAppUtil.getInstallVersionCode() >= KidsAppUtil.getAppVersionCode() &&
                !SpKeyColor.stickerGuideIsShow &&
                ConfigInitHelper.getInstance().guideSwitchConfig.stickerEnable()

    private fun onStickerClassifySelected(position: Int) {
        // 点击分类时，展示大面板
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // Positions 0 and 1 are the custom-sticker tab and the photo-frame tab in the order built
        // by initStickerClassifyList, so the guide can only start from tab 2 onward. For example,
        // tapping tab 3 with the guide enabled gives enableGuide = true.
        val enableGuide = forceShowGuide || (position > 1 && enableStickerGuide())
        // With the guide active the page switches without animation, so the page is in place when
        // the 500 ms delayed lookup below runs.
        binding.paletteVp.setCurrentItem(position, !enableGuide)
        val rvManager = binding.paletteClassifyRv.layoutManager
        rvManager?.startSmoothScroll(CenterSmoothScroller(context, position))
        if (enableGuide) {
            postDelayed({
                val adapter = stickerPagerAdapter.getSelectStickerAdapter(position) ?: return@postDelayed
                // Uses the item one past the first visible position, and the view and item are
                // both looked up at that index.
                val firstPosition = adapter.layoutManager.findFirstVisibleItemPosition() + 1
                val firstView = adapter.layoutManager.findViewByPosition(firstPosition)
                val firstStickerItem = adapter.adapter.getItem(firstPosition) as? StickerItem
                val iSticker = firstStickerItem?.iSticker ?: return@postDelayed
                if (firstView == null || iSticker !is StickerBean) return@postDelayed
                // The flag is set only after a StickerBean view was found, so a lookup that fails
                // leaves the guide to be tried again on a later tap.
                SpKeyColor.stickerGuideIsShow = true
                onFirstStickerSelected(firstView, iSticker)
            }, 500L)
        }
    }

    private fun onStickerSelected(item: StickerItem) {
        onItemSelected(item.iSticker)
        // Collapses the sheet after every pick so the canvas is visible again.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        KidsLogUtil.d(KidsLogTag.DrawColor, "onStickerSelected = $item")
    }

    var onFirstStickerSelected: (View, StickerBean) -> Unit = { _, _ -> }

    /**
     * 初始化贴纸分类列表
     *
     */
    suspend fun initStickerClassifyList() {
        // 加载自定义贴纸
        StickerManager.initDefaultStickerTemplate()
        // 获取自定义贴纸
        val customStickerList = StickerManager.getStickerList()
        val customStickerBean = CustomStickerClassifyBean(customStickerList)
        val customStickerClassifyBeanList = listOf(customStickerBean)
        // Conversion may return null, and such results are dropped, which can leave this list
        // empty.
        val customStickerClassifyList = customStickerClassifyBeanList.map { DataConvertHelper.convertStickerClassifyItem(it) }.filterNotNull()
        // 获取相框分类
        val photoFrameClassifyItem = PhotoFrameRepository.getFrameData()
        val stickerClassifyBeanList = PaletteManager.instance.getStickerPaletteBeanList()
        // 转换失败的分类直接跳过
        val stickerClassifyList = stickerClassifyBeanList.mapNotNull { bean ->
            try {
                // Only NullPointerException is swallowed here, so any other exception from
                // conversion ends the whole suspend call.
                DataConvertHelper.convertStickerClassifyItem(bean)
            } catch (e: NullPointerException) {
                null
            }
        }
        // 刷新列表
        val newList = customStickerClassifyList
            .plus(photoFrameClassifyItem)
            .plus(stickerClassifyList)
        stickerPagerAdapter.setNewData(newList)
        // The placeholder count is derived from the real classification count. Tab positions at or
        // past newList.size have no matching pager page.
        val holderClassifyItemList = DataConvertHelper.createStickerHolder(newList.size)
        val classifyList = newList.plus(holderClassifyItemList)
        classifyAdapter.setNewData(classifyList)
        val selectIndex = ConfigInitHelper.getInstance().developConfigBean.defaultStickerClassifyTabIndex
        // The configured index is 1-based. For example, a value of 3 passes the size check when
        // there are at least 3 tabs and selects position 2.
        if (classifyList.size >= selectIndex) {
            classifyAdapter.setSelectPosition(selectIndex - 1)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The adapter is set again here because onDetachedFromWindow clears it.
        binding.paletteVp.adapter = stickerPagerAdapter
        bottomSheetBehavior = BottomSheetBehavior.from(this)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isFitToContents = true
        // Derived from a fixed pixel height over the screen height. For example, 968 px on a 1936
        // px screen gives a ratio of 0.5.
        bottomSheetBehavior?.halfExpandedRatio = getPx(968f) / KidsUIUtil.getScreenHeight()
        bottomSheetBehavior?.setPeekHeight(getPx(576), true)
        val behavior = bottomSheetBehavior
        // The pager is bound to the behavior only when the parent supplies the
        // BottomSheetBehavior2 subtype.
        if (behavior is BottomSheetBehavior2<StickerLayout>) {
            behavior.bindViewPager2(binding.paletteVp)
        }
        // The subscription is registered with this view as its owner and drives the sheet from
        // app-wide events: true expands it and false collapses it.
        KidsRxBus.registerMain<Boolean>(this, KidsEvent.LARGE_PALETTE_SHOW) { show ->
            if (show) {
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

    /**
     * Finds the frame to highlight in two ways: by its asset path when the tag has no frame name,
     * and by exact PhotoFrameItem name otherwise.
     */
    fun updateLocalPhotoFramePosition(tagBean: TagThemeDataBean) {
        val position = if (tagBean.photoFrameName.isNullOrEmpty()) {
            val localPhotoFramePath = tagBean.photoFrameAssetPath ?: return
            if (stickerPagerAdapter.photoFrameAdapter?.items.isNullOrEmpty()) return
            val relativePath = localPhotoFramePath
                .replace("file:///android_asset/", "")
                .replace("_square", "")
                .replace("_long", "")

            stickerPagerAdapter.photoFrameAdapter?.items?.indexOfFirst { item ->
                item.matchPhotoFrame(relativePath)
            } ?: -1
        } else {
            stickerPagerAdapter.photoFrameAdapter?.items?.indexOfFirst { item ->
                item.iSticker is PhotoFrameItem && item.iSticker.name == tagBean.photoFrameName
            } ?: -1
        }
        // A result of -1 covers both a missing frame and a missing frame adapter, and in either
        // case the current selection is left unchanged.
        if (position >= 0) {
            stickerPagerAdapter.photoFrameAdapter?.setSelected(position, false)
        }
    }

}
