/*
 * Joins a horizontal category strip and a ViewPager2 of sticker pages into one palette view.
 * Photo-frame categories come first, then sticker categories, in one merged list that feeds both
 * adapters, so a category index doubles as a page index. Tapping a category turns the pager. A
 * swipe marks the category with notify false, so no page change loops back. Picked items go to
 * onStickerSelected or onPhotoFrameSelected by bean type. A photo-frame request made before data
 * loads waits in lazySelectedPhotoFrame until setClassifyLists runs it.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.sticker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.plugin.color.databinding.ColorViewLayoutStickerPaletteBinding
import com.jalnoren.ralbetec.jalnoren.color.data.bean.PhotoFrameBean
import com.jalnoren.ralbetec.jalnoren.color.data.bean.PhotoFrameClassifyBean
import com.jalnoren.ralbetec.jalnoren.color.data.bean.StickerBean
import com.jalnoren.ralbetec.jalnoren.color.data.bean.StickerClassifyBean
import com.jalnoren.ralbetec.jalnoren.color.data.item.StickerItem
import com.jalnoren.ralbetec.jalnoren.color.ui.view.palette.PaletteLayout
import com.jalnoren.ralbetec.jalnoren.color.util.ItemMapper
import com.jalnoren.ralbetec.jalnoren.color.util.PaletteDrawables
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout

class StickerLayout: AutoConstraintLayout {

    /**
     * Passing this as the parent attaches the inflated views straight into this layout.
     */
    private val binding = ColorViewLayoutStickerPaletteBinding.inflate(LayoutInflater.from(context), this)
    private val classifyAdapter = StickerClassifyAdapter(::onStickerClassifySelected)
    /**
     * The reference resolves to the private function taking a StickerItem, not to the public
     * property of the same name.
     */
    private val viewPagerAdapter = StickerViewPagerAdapter(onItemSelected = ::onStickerSelected)
    private val classifyDecoration = PaletteLayout.ClassifyItemDecoration()
    var onStickerSelected: (StickerBean) -> Unit = {}
    var onPhotoFrameSelected: (PhotoFrameBean) -> Unit = {}

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null): super(context, attrs) {
        binding.apply {
            rvClassify.let {
                it.adapter = classifyAdapter
                it.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // With no item animator, the notifyItemChanged calls from selection redraw rows
                // without change animations.
                it.itemAnimator = null
                it.addItemDecoration(classifyDecoration)
            }
            viewPager.let {
                it.offscreenPageLimit = 1
                it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // notify false stops onStickerClassifySelected from calling setCurrentItem
                        // again for the page that was just selected.
                        classifyAdapter.selectClassify(position, false)
                    }
                })
                it.adapter = viewPagerAdapter
            }
            ivPreview.setImageDrawable(PaletteDrawables.placeholder())
        }
    }

    /**
     * Beans of any other type are ignored.
     */
    private fun onStickerSelected(item: StickerItem) {
        val bean = item.bean
        if (bean is StickerBean) {
            onStickerSelected.invoke(bean)
        } else if (bean is PhotoFrameBean) {
            onPhotoFrameSelected.invoke(bean)
        }
    }

    fun setClassifyLists(stickerClassifyList: List<StickerClassifyBean>, photoFrameClassifyList: List<PhotoFrameClassifyBean>) {
        // mapNotNull drops beans for which toClassifyItem returns null, so page indices follow
        // only the converted items.
        val photoFrameClassifyItems = photoFrameClassifyList.mapNotNull(ItemMapper::toClassifyItem)
        val stickerClassifyItems = stickerClassifyList.mapNotNull(ItemMapper::toClassifyItem)
        //合并两个列表
        val newClassifyItems = photoFrameClassifyItems + stickerClassifyItems
        // Reset before the new data is set so the first row binds as selected, matching
        // setCurrentItem(0) below.
        classifyAdapter.setSelectedIndex(0)
        viewPagerAdapter.setNewData(newClassifyItems)
        //补充占位数据
        classifyAdapter.setNewData(newClassifyItems + ItemMapper.createPlaceholderItems(newClassifyItems.size))
        binding.viewPager.setCurrentItem(0)
        // Now that the first page has data, any pending photo-frame request runs. It is then
        // cleared so it runs once.
        lazySelectedPhotoFrame?.invoke()
        lazySelectedPhotoFrame = null
    }

    private fun onStickerClassifySelected(position: Int) {
        binding.viewPager.setCurrentItem(position)
    }

    var lazySelectedPhotoFrame: (() -> Unit)? = null
    fun selectPhotoFrame(photoFrameAssetPath: String?) {
        // A null path returns early and leaves any earlier pending request in place.
        photoFrameAssetPath ?: return
        val photoFrames = viewPagerAdapter.getFirstAdapter()?.data
        lazySelectedPhotoFrame = {
            val targetPhotoFramePath = photoFrameAssetPath
                .replace("file:///android_asset/", "")
                .replace("_square", "")
                .replace("_long", "")
            val selectedPosition = viewPagerAdapter.getFirstAdapter()?.data
                ?.indexOfFirst { it.matchesPath(targetPhotoFramePath) }
                ?: -1
            if (selectedPosition >= 0) {
                // 选中相框
                viewPagerAdapter.getFirstAdapter()
                    ?.selectPosition(selectedPosition, false)
            }
        }
        // While the first page has no items, the request stays pending for setClassifyLists.
        // Otherwise it runs now and is cleared.
        if (photoFrames.isNullOrEmpty()) {
            return
        }
        lazySelectedPhotoFrame?.invoke()
        lazySelectedPhotoFrame = null
    }
}
