/*
 * Builds the coloring palette from a horizontal group list and a ViewPager of color pages kept in
 * step, a brush tool list with module-picker popups, and a bucket effect list. A picked color, the
 * current tool enum and the current brush module are combined by getPaintResource and passed to
 * onPaintResourceSelected. initPaletteList loads every list and starts following the paint mode.
 * onAttachedToWindow attaches the brush and pager adapters and follows touch mode. Selected
 * indices survive recreation through PaletteSaveState and are read back when initPaletteList fills
 * the lists.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalnoren.app.AppGlobal
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewLayoutPaletteBinding
import com.jalnoren.service.api.base.ModuleCallBack
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.viewLifecycleScope
import com.jalnoren.utils.sp.SpCacheUtils
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import com.ralbetec.jalnoren.color.core.bean.Texture
import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData
import com.ralbetec.jalnoren.color.core.constant.PaintMode
import com.ralbetec.jalnoren.color.core.manager.PaletteManager
import com.ralbetec.jalnoren.color.core.params.PaintResource
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.repository.BrushPenRepository
import com.ralbetec.jalnoren.color.ui.view.CenterSmoothScroller
import com.ralbetec.jalnoren.color.ui.view.palette.popup.BrushBucketPopup
import com.ralbetec.jalnoren.color.ui.view.palette.popup.BrushEffectPopup
import com.ralbetec.jalnoren.color.ui.view.palette.popup.BrushPenPopup
import com.ralbetec.jalnoren.color.ui.view.palette.popup.Popup
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.collectIn
import com.ralbetec.jalnoren.color.util.toAutoSize
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import com.ralbetec.jalnoren.color.util.helper.UnlockHelper
import com.superdo.magina.autolayout.AutoLayout
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 色板区域
 */
class PaletteLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AutoConstraintLayout(context, attrs) {

    internal val binding: ColorViewLayoutPaletteBinding =
        ColorViewLayoutPaletteBinding.inflate(LayoutInflater.from(context), this)

    internal val pageAdapter = PaletteClassifyViewPagerAdapter(this::onColorSelected)
    internal val classifyAdapter = PaletteClassifyAdapter(this::onClassifySelected)
    internal val brushAdapter = BrushAdapter(this::onBrushItemClick)
    internal val effectAdapter = PaletteEffectAdapter(this::onEffectSelected)

    private var popupWindow: PopupWindow? = null
    /**
     * The last color picked. It is kept even when no tool or module is set, so onEffectSelected
     * can reuse it.
     */
    private var currentSelectTexture: Texture? = null

    /**
     * 当前选中的画笔特效
     */
    internal var curSelectBrushModule: BrushModuleData? = null
    /**
     * Null while touch mode is on. onColorSelected builds nothing until both this and
     * curSelectBrushModule are set.
     */
    internal var curSelectPaintToolEnum: PaintToolResEnum? = null
    /**
     * Receives every PaintResource built from a color or effect pick. When it is null, the picks
     * only update state.
     */
    var onPaintResourceSelected: ((params: PaintResource) -> Unit)? = null
    /**
     * The module-picker popup opened by onBrushItemClick. Opening a new one dismisses the old one,
     * and Normal mode, the brush animation and onDumpStickerPage also close it.
     */
    internal var popup: Popup? = null
    private var brushAnimator: Animator? = null

    /**
     * Set by onRestoreInstanceState. initPaletteList reads it when it fills the lists, so a
     * restore that arrives after that call is not applied.
     */
    internal var saveState: PaletteSaveState? = null

    init {

        clipChildren = false
        clipToPadding = false

        //分组
        with(binding.paletteClassifyRv) {
            itemAnimator = null
            layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
            adapter = classifyAdapter
            addItemDecoration(ClassifyItemDecoration())
        }

        //色板内容
        with(binding.paletteVp) {
            offscreenPageLimit = 1
            adapter = pageAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    onPagerSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }

        //大屏 加个圆角背景
        binding.paletteLayout.post {
            if (KidsUIUtil.isWideWithAutoLayout()) {
                binding.paletteLayout.setBackgroundResource(R.drawable.color_bg_palette_wide)
            }
        }

        //特殊适配
        run {
            binding.spIndicatorPos.layoutParams.height = (298 * AutoLayout.getUnitSize()).toInt()
        }

        binding.ivBg.apply {
            DrawableCache.loadPaletteBackground(this)
        }

        //笔刷列表
        with(binding.rvBrush) {
            itemAnimator = null
            layoutManager = LinearLayoutManager(
                context, RecyclerView.HORIZONTAL, false
            )
        }
        AppGlobal.paintTouchModeFlow.value = false

        //特效列表
        binding.rvEffect.adapter = effectAdapter

    }

    /**
     * 获取上一次选中的笔刷在 [brushAdapter] 中的位置
     */
    internal fun getLastSelectBrushIndex(): Int {

        // Looks up the saved brush id. index is -1 when the id is absent, and then the module
        // check below is skipped.
        val items = brushAdapter.items
        var index = items.indexOfFirst { item ->
            item.brushData.id == SpKeyColor.lastUseBrushId
        }

        //上次选中的特效需要付费且未解锁时 选中第一个
        items.getOrNull(index)?.let { item ->
            val moduleIndex = SpCacheUtils.get(SpKeyColor.LastUseBrushModuleIndex, item.brushData.id) as Int
            // An out-of-range saved module index gives null here, so no fallback to position 0
            // happens.
            val module = item.brushData.modules.getOrNull(moduleIndex)
            if (module != null && module.isPay &&
                !UnlockHelper.isUnlock("princess_decoshop", item.brushData.id)
            ) {
                index = 0
            }
        }

        //没有上传选中的 默认选中油漆桶
        if (index == -1) {
            // For example, items Pencil, Bucket, Crayon with no saved brush id give 1.
            index = items.indexOfFirst { item ->
                item.toolResEnum == PaintToolResEnum.Bucket
            }
        }

        // If there is no bucket either, the fixed position 4 is returned.
        return if (index == -1) 4 else index
    }

    /**
     * 构建 [PaintResource] 主要角色纹理部分的处理
     */
    private fun getPaintResource(
        base: Texture,
        data: BrushModuleData,
        ptre: PaintToolResEnum,
    ): PaintResource {

        // Only the module type decides the change. Roller and bucket turn the texture into type 3
        // with the module's texPath, eraser replaces it with Texture(-1, -1), and any other module
        // type keeps the base texture.
        var texture = base

        if (data.type == "roller") {
            texture = when (texture.type) {
                2, 3 -> Texture(
                    3, texture.color, texture.gradientColor, texture.path, data.texPath
                )

                // For type 1 the color is passed twice, in place of the gradient; for example,
                // color C gives Texture(3, C, C, path, texPath).
                1 -> Texture(3, texture.color, texture.color, texture.path, data.texPath)

                else -> texture
            }
        } else if (data.type == "bucket") {
            if (texture.type == 3) {
                texture =
                    Texture(3, texture.color, texture.gradientColor, texture.path, data.texPath)
            } else if(data.texPath.isNotEmpty()){
                texture = Texture(3, texture.color, texture.gradientColor, data.texPath)
            }
        } else if (data.type == "eraser") {
            texture = Texture(-1, -1)
        }

        return PaintResource(data, texture, ptre)

    }

    /**
     * 画笔单项点击
     */
    @SuppressLint("ClickableViewAccessibility")
    internal fun onBrushItemClick(item: PaintToolItem, pos: Int) {

        // Taps are ignored in Normal mode, where PaintModeCollector hides the brush list.
        if (PaintHelper.paintModeFlow.value == PaintMode.Normal) {
            return
        }

        // The tool and brush id are recorded before any early return, so getLastSelectBrushIndex
        // sees this brush even when no popup opens.
        curSelectPaintToolEnum = item.toolResEnum

        //记录上次选中
        SpKeyColor.lastUseBrushId = item.brushData.id

        popupWindow?.dismiss()

        val layoutManager = binding.rvBrush.layoutManager as LinearLayoutManager
        val view = layoutManager.findViewByPosition(pos)
        // When the item's view is not laid out, or no module is selected yet (as on the first tap
        // after creation), the tap only loads this brush's saved module and returns without a
        // popup.
        if (view == null || curSelectBrushModule == null) {
            // A saved index in range picks that module; otherwise the first module is used, or
            // null for a brush without modules.
            curSelectBrushModule = ((SpCacheUtils.get(
                SpKeyColor.LastUseBrushModuleIndex, item.brushData.id
            )) as Int).let { index ->
                item.brushData.modules.let { list ->
                    if (index in 0..list.lastIndex) {
                        list[index]
                    } else {
                        item.brushData.modules.firstOrNull()
                    }
                }
            }
            pageAdapter.getPageRvWrapper(binding.paletteVp.currentItem)
                ?.colorAdapter
                ?.setEffectItem(curSelectBrushModule, false)
            return
        }

        // Turning touch mode off lets PaintTouchModeCollector reselect the last brush.
        AppGlobal.paintTouchModeFlow.value = false
        val location = IntArray(2)
        view.getLocationInWindow(location)

        val oo = BrushModuleSelectCallback(item, this)
        // The when has no else branch, so every PaintToolResEnum entry must map to a popup here.
        val content = when (item.toolResEnum) {
            PaintToolResEnum.Bucket -> BrushBucketPopup(context).show(item, oo)
            PaintToolResEnum.Crayon, PaintToolResEnum.Eraser, PaintToolResEnum.Pencil,
            PaintToolResEnum.RowBrush, PaintToolResEnum.Spray,
            PaintToolResEnum.Marker -> BrushPenPopup(context).show(item, oo)

            PaintToolResEnum.Seal, PaintToolResEnum.Roller -> BrushEffectPopup(context).show(item, oo)
        }

        val rect = Rect(left, top, right, bottom)

        popup?.dismiss()
        // Requires an Activity context, because the cast throws otherwise. The popup is placed at
        // the item's window position minus the tool's offsets in pixels.
        popup = Popup(context as Activity, content, rect).apply {

            showAtLocation(
                location[0] - item.toolResEnum.popupOffsetX.getPx(),
                location[1] - item.toolResEnum.popupOffsetY.getPx(),
            )

        }

    }

    /**
     * 分组点击
     */
    internal fun onClassifySelected(pos: Int, item: PaletteClassifyItem) {
        // If the page changes, the pager listener runs onPagerSelected, which updates the group
        // selection and the indicator again.
        binding.paletteVp.currentItem = item.pagerIndex
        binding.indicatorView.setNewData(item)
    }

    /**
     * 颜色选中
     */
    internal fun onColorSelected(texture: Texture) {

        // The color is stored before the checks below, so a later effect pick can reuse it.
        currentSelectTexture = texture

        // Nothing is sent without a tool or a module, which is the case while touch mode is on or
        // before any module has been chosen.
        val ptre = curSelectPaintToolEnum ?: return
        val bmd = curSelectBrushModule ?: return
        onPaintResourceSelected?.invoke(getPaintResource(texture, bmd, ptre))

    }

    /**
     * 特效选中 - 油漆桶
     */
    internal fun onEffectSelected(pos: Int, item: BrushModuleData) {

        // Effect picks are ignored until a color has been picked, and the tool and module are left
        // as they were.
        val texture = currentSelectTexture ?: return

        curSelectPaintToolEnum = PaintToolResEnum.Bucket
        val ptre = curSelectPaintToolEnum ?: return

        curSelectBrushModule = item
        curSelectBrushModule?.run {
            onPaintResourceSelected?.invoke(getPaintResource(texture, this, ptre))
        }

        pageAdapter.getPageRvWrapper(binding.paletteVp.currentItem)
            ?.colorAdapter
            ?.setEffectItem(curSelectBrushModule, false)

    }

    /**
     * 色板切换
     */
    private fun onPagerSelected(position: Int) {

        val pageItem = pageAdapter.getItem(position)!!
        // Groups are unique in the group list, so this finds the page's group. With no match, the
        // page position is used as the group index.
        val classifyPos = classifyAdapter.data.indexOfLast { item ->
            item.group == pageItem.group
        }.takeIf { it != -1 } ?: position

        // Offset from the group's first page; e.g. page 5 in a group starting at page 4 gives 1.
        val posOnGroup = position - (classifyAdapter.getItem(classifyPos)?.pagerIndex ?: classifyPos)

        val classifyItem = classifyAdapter.getItem(classifyPos)
        classifyItem?.let {
            binding.indicatorView.setNewData(it, posOnGroup)
        }
        classifyAdapter.setSelectPosition(classifyPos, false)

        val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(context)
        smoothScroller.targetPosition = classifyPos
        binding.paletteClassifyRv.layoutManager?.startSmoothScroll(smoothScroller)

        pageAdapter.getPageRvWrapper(position)
            ?.colorAdapter
            ?.setEffectItem(curSelectBrushModule)

    }

    suspend fun getBrightnessGuideView(): ColorSlider? {
        // Waits for a posted 100 ms delay. It then resumes with the current page's slider only if
        // that slider is visible, and with null otherwise.
        return suspendCancellableCoroutine { continuation ->
            postDelayed({
                (pageAdapter.getPageRvWrapper(binding.paletteVp.currentItem)?.slider).also { slider ->
                    if (slider != null && slider.visibility == View.VISIBLE) {
                        continuation.resume(slider)
                    } else {
                        continuation.resume(null)
                    }
                }
            }, 100)
        }
    }

    /**
     * 获取指引view
     * @param groupIndex 要点击的组
     * @param colorIndex 要点击的颜色
     * @param back 如果传入意味着不需要自动点击
     */
    fun getGuideView(groupIndex: Int, colorIndex: Int, back: ModuleCallBack<View>?) {
        // Selects the group, jumps to its first page without animation and updates the indicator
        // before the delayed lookup.
        classifyAdapter.setSelectPosition(groupIndex, false)
        val classifyItem = classifyAdapter.getItem(groupIndex) ?: return
        binding.paletteVp.setCurrentItem(classifyItem.pagerIndex, false)
        binding.indicatorView.setNewData(classifyItem)
        // After 500 ms the target color view is looked up. A missing wrapper, grid manager, item
        // or view ends the guide silently, without calling back.
        postDelayed({
            val rvWrapper = pageAdapter.getPageRvWrapper(classifyItem.pagerIndex) ?: return@postDelayed
            val layout = rvWrapper.recyclerView.layoutManager as? GridLayoutManager ?: return@postDelayed
            val item = rvWrapper.colorAdapter.getItem(colorIndex) ?: return@postDelayed
            // An unlocked color is found at the first visible position plus colorIndex; a locked
            // one uses the view at position 0.
            val firstView = if (item.isUnlock) {
                layout.findViewByPosition(layout.findFirstVisibleItemPosition().plus(colorIndex))
            } else {
                layout.findViewByPosition(0)
            } ?: return@postDelayed
            if (classifyAdapter.selectPosition != groupIndex) {
                //如果分组不一致，直接显示不进行点击
                SpKeyColor.fillColorGuideIsShow = true
                return@postDelayed
            }
            back?.onResult(firstView.findViewById(R.id.iv_color))
                ?: firstView.findViewById<ImageView?>(R.id.iv_color)?.performClick()
        }, 500)
    }

    /**
     * 初始化色板列表
     */
    suspend fun initPaletteList() {

        // Lists are built on the Default dispatcher and applied on Main. The paint mode collector
        // is launched after that, so each call of this method adds one more collector.
        withContext(Dispatchers.Default) {

            //笔刷工具列表
            val brushList = BrushPenRepository.getBrushItemList()

            //色板数据原始列表
            val originalPaletteList = PaletteManager.instance.getPaletteBeanList()

            //油漆刷的元数据列表 与 笔刷页面看到的一致
            val bucketList =
                brushList.firstOrNull { item -> item.toolResEnum == PaintToolResEnum.Bucket }?.brushData?.modules
                    ?: emptyList()

            //分组列表
            val groupMap = HashMap<String, PaletteClassifyItem>(originalPaletteList.size)

            // Groups are keyed by name: the first bean of a group fixes its pagerIndex, and later
            // beans raise its count. For example, groups A, A, B, A give A(pagerIndex 0, count 3)
            // and B(pagerIndex 2, count 1).
            for (index in originalPaletteList.indices) {
                val bean = originalPaletteList[index]
                if (!groupMap.containsKey(bean.group)) {
                    groupMap[bean.group] = PaletteClassifyItem(
                        bean.type,
                        bean.group,
                        index,
                        1,
                        bean.isPay
                    )
                } else {
                    val oldItem = groupMap.getValue(bean.group)
                    groupMap[bean.group] = oldItem.copy(count = oldItem.count + 1)
                }
            }

            val groupList = groupMap.values.sortedBy { item ->
                item.pagerIndex
            }

            pageAdapter.preloadHolder(context, 42)

            withContext(Dispatchers.Main) {

                // The tool defaults to the first brush, but the module stays null until one is
                // chosen, so colors picked before that send nothing.
                curSelectPaintToolEnum = brushList.firstOrNull()?.toolResEnum

                //刷新各个列表
                brushAdapter.submitList(brushList)
                classifyAdapter.setNewData(groupList)
                pageAdapter.setNewData(originalPaletteList)
                effectAdapter.setNewData(bucketList)

                //刷新选中位置
                val state = saveState
                if (state != null) {
                    effectAdapter.setSelectPosition(state.effectIndex)
                    classifyAdapter.setSelectPosition(state.classifyIndex)
                    brushAdapter.setSelectPosition(state.brushIndex)
                    pageAdapter.getPageRvWrapper(state.classifyIndex)?.colorAdapter
                        ?.setSelectPosition(state.colorIndex)

                } else {
                    // Without restored state, the last used brush and the first effect are
                    // selected. The second argument is true only for the list that matches the
                    // current paint mode.
                    brushAdapter.setSelectPosition(
                        getLastSelectBrushIndex(),
                        PaintHelper.paintModeFlow.value == PaintMode.Brush
                    )
                    effectAdapter.setSelectPosition(0, PaintHelper.paintModeFlow.value == PaintMode.Normal)
                }

            }

            //监听绘制模式切换
            viewLifecycleScope.launch { PaintHelper.paintModeFlow.collect(PaintModeCollector(this@PaletteLayout)) }

        }

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onAttachedToWindow() {
        // Adapters removed in onDetachedFromWindow are set again here, and touch mode is followed
        // from each attach.
        super.onAttachedToWindow()
        binding.paletteVp.adapter = pageAdapter
        binding.rvBrush.adapter = brushAdapter
        //笔刷触摸操作
        viewLifecycleScope.launch {
            AppGlobal.paintTouchModeFlow.collect(PaintTouchModeCollector(this@PaletteLayout))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The pager and brush adapters are detached here and set again in onAttachedToWindow,
        // while the effect and group adapters stay set.
        binding.paletteVp.adapter = null
        binding.rvBrush.adapter = null
    }

    fun onDumpStickerPage() {
        //收起弹窗
        popup?.dismiss()
        //停止动画
        brushAnimator?.removeAllListeners()
        // Listeners are removed before cancel, so onAnimationCancel does not reselect a brush.
        brushAnimator?.cancel()
    }

    /**
     * 恢复
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Both branches pass the same state to super; only a PaletteSaveState is kept for
        // initPaletteList. Exceptions are printed and swallowed, and saveState, which is assigned
        // first, survives a failing super call.
        try {
            if (state is PaletteSaveState) {
                saveState = state
                super.onRestoreInstanceState(state)
            } else {
                super.onRestoreInstanceState(state)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 保存状态
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()!!
        val ss = PaletteSaveState(superState)
        ss.brushIndex = brushAdapter.selectPosition
        ss.classifyIndex = classifyAdapter.selectPosition
        val viewHolder = pageAdapter.getPageRvWrapper(binding.paletteVp.currentItem)
        // The color index comes from the page currently shown, and is 0 when that page has no
        // wrapper.
        ss.colorIndex = viewHolder?.colorAdapter?.selectPosition ?: 0
        ss.effectIndex = effectAdapter.selectPosition

        return ss
    }

    /**
     * 笔刷 - 进场动画
     */
    fun playBrushEnterAnimation() {

        // Runs in a post on the brush list, so only the children attached at that time are
        // animated.
        binding.rvBrush.post {

            popup?.dismiss()
            // A previous animation is cancelled with its listeners removed first, so it does not
            // reselect a brush.
            brushAnimator?.removeAllListeners()
            brushAnimator?.cancel()

            val set = AnimatorSet().apply {

                // First the whole list slides from an offset of 94f.getPx() to 0, and
                // playSequentially starts the item animations when that ends.
                val slideInAnimRvBrush = ObjectAnimator.ofFloat(
                    binding.rvBrush, View.TRANSLATION_Y, 94f.getPx(), 0f
                )

                val scaleInContainerRvBrush = AnimatorSet().apply {
                    val animList = ArrayList<Animator>()
                    // The selection is cleared for the animation and restored from
                    // getLastSelectBrushIndex when the animation ends or is cancelled.
                    brushAdapter.setSelectPosition(-1)
                    for (i in 0 until binding.rvBrush.childCount) {

                        binding.rvBrush.getChildAt(i).apply {
                            // Each child is offset at once so it stays down until its delayed
                            // start. For example, the fourth child (i = 3) starts 180 ms into the
                            // set and moves for 300 ms.
                            translationY = 157f.getPx()
                        }.also { child ->
                            animList.add(
                                ObjectAnimator.ofFloat(
                                    child, View.TRANSLATION_Y, 157f.getPx(), 0f.getPx()
                                ).apply {
                                    duration = 300
                                    interpolator = OvershootInterpolator()
                                    startDelay = i * 60L
                                    duration
                                }
                            )
                        }
                    }
                    playTogether(animList)
                }

                playSequentially(slideInAnimRvBrush, scaleInContainerRvBrush)
                brushAnimator = this
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        brushAdapter.setSelectPosition(getLastSelectBrushIndex())
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        brushAdapter.setSelectPosition(getLastSelectBrushIndex())
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                start()

            }
        }
    }

    /**
     * 分组item之间的偏移
     */
    class ClassifyItemDecoration : RecyclerView.ItemDecoration() {

        private fun getFitHorizontalPadding(): Int {
            return 14.toAutoSize()
        }

        private fun getItemWidth(): Int {
            return PaletteResourceConst.getPaletteClassifyWidth()
        }

        /**
         * With p = 14 auto-size units, the first item gets left 2p and right p, the last gets left
         * p and right 2p, and the others get p on both sides, so neighbours are 2p apart. A single
         * item takes the first-item branch.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            val manager = (parent.layoutManager as? LinearLayoutManager) ?: return
            val allCount = manager.itemCount

            val paddingLeft = getFitHorizontalPadding()

            val fitPadding = paddingLeft
            val position = manager.getPosition(view)
            if (position == 0) {
                outRect.left = fitPadding * 2
                outRect.right = paddingLeft
            } else if (position == allCount - 1) {
                outRect.left = paddingLeft
                outRect.right = fitPadding * 2
            } else {
                outRect.left = paddingLeft
                outRect.right = paddingLeft
            }
        }

    }

    /**
     * Carries the four selected indices alongside the view state. The parcel constructor must read
     * them in the order writeToParcel writes them: brush, group, color, effect.
     */
    class PaletteSaveState : View.BaseSavedState {

        var effectIndex: Int = 0
        var brushIndex: Int = 0
        var classifyIndex: Int = 0
        var colorIndex: Int = 0

        constructor(parcelable: Parcelable) : super(parcelable)
        constructor(parcel: Parcel?) : super(parcel) {
            brushIndex = parcel?.readInt() ?: 0
            classifyIndex = parcel?.readInt() ?: 0
            colorIndex = parcel?.readInt() ?: 0
            effectIndex = parcel?.readInt() ?: 0
        }

        override fun writeToParcel(out: Parcel, i: Int) {
            super.writeToParcel(out, i)
            out.writeInt(brushIndex)
            out.writeInt(classifyIndex)
            out.writeInt(colorIndex)
            out.writeInt(effectIndex)
        }

        /**
         * Named CREATOR so that it becomes the static CREATOR field that Parcelable lookup
         * requires.
         */
        companion object CREATOR : Parcelable.Creator<PaletteSaveState> {
            override fun createFromParcel(source: Parcel): PaletteSaveState {
                return PaletteSaveState(source)
            }

            override fun newArray(size: Int): Array<PaletteSaveState?> {
                return arrayOfNulls(size)
            }
        }
    }

}
