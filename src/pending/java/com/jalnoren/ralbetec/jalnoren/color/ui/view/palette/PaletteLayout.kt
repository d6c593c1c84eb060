/*
 * Implements a palette panel with three linked parts: a horizontal category tab list, a ViewPager
 * with one color page per category, and an effect list. setPaletteList fills all three adapters
 * from one copied category list. Tapping a tab moves the pager. A page change selects and centers
 * the matching tab, sends the current effect to the new page and shows or hides the effect list by
 * category type. A picked color goes to onTextureChangeListener, and a picked effect is stored and
 * sent to the visible page. Restored indices are only applied if onRestoreInstanceState runs
 * before setPaletteList, which then clears them.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.palette

import texture.ColorTexture
import callback.ColorListener
import effecthelper.ColorParser
import screen.ScreenScale
import android.content.Context
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewLayoutPaletteBinding
import com.jalnoren.ralbetec.jalnoren.color.core.bean.PaletteBean
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorPaletteEffectItem
import com.jalnoren.ralbetec.jalnoren.color.ui.view.CenterSmoothScroller
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.ralbetec.jalnoren.color.util.PaletteDrawables
import com.jalnoren.utils.ScreenUtils
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout

/**
 *  Description:
 *  颜色调色板布局视图，负责展示和管理画笔颜色、效果和纹理
 *  主要功能：
 *  1. 展示颜色分类列表
 *  2. 展示颜色选择面板（根据分类展示不同颜色）
 *  3. 管理当前选中的分类和状态
 *  4. 处理颜色分类切换
 */
class PaletteLayout : AutoConstraintLayout {
    // 视图绑定对象，用于访问布局中的控件
    private val binding: ColorViewLayoutPaletteBinding

    // 当前选中的纹理
    private var selectedTexture: ColorTexture? = null

    // 当前选中的效果
    private var selectedEffect: ColorPaletteEffectItem? = null

    // 纹理变化监听器，用于通知外部视图
    var onTextureChangeListener: OnTextureChangeListener? = null

    // 保存的状态，用于恢复视图状态
    private var savedState: PaletteSaveState? = null

    // 颜色分类列表适配器，管理分类列表的数据和交互
    private val classifyAdapter = PaletteClassifyAdapter(
        this::onClassifySelected // 分类选择回调
    )

    /**
     * Holds one page per category. Each page exposes its grid view and a color adapter, and color
     * picks on any page arrive in onColorSelected.
     */
    private val viewPagerAdapter = PaletteClassifyViewPagerAdapter(
        this::onColorSelected
    )

    /**
     * Its items are built in setPaletteList from PaletteIconMapper.TAB_PATH_MAP, not from the
     * palette data.
     */
    private val effectAdapter = PaletteEffectAdapter(
        this::onEffectSelected
    )

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        // 通过布局填充器加载视图绑定对象
        val inflater = LayoutInflater.from(context)
        // Passing this as the parent attaches the inflated children directly to this view. binding
        // must be assigned before the init calls below, because they all read binding.
        binding = ColorViewLayoutPaletteBinding.inflate(inflater, this)

        // With clipChildren and clipToPadding off, children may draw outside this view's bounds
        // and into its padding.
        clipChildren = false
        clipToPadding = false

        // 初始化分类列表
        initClassifyList()

        // 初始化 ViewPager
        initViewPager()

        // 初始化特效列表
        initEffectList()
    }


    /**
     * 状态保存类，确保视图状态可保存和恢复
     */
    class PaletteSaveState : BaseSavedState {
        /**
         * The three indices stay 0 when nothing is restored or when the parcel is null.
         */
        var classifyIndex = 0
        var colorIndex = 0
        var effectIndex = 0

        constructor(parcelable: Parcelable) : super(parcelable)
        /**
         * Reads must match the write order in writeToParcel: classify, then effect, then color.
         * The field declaration order is different, so keep the two methods in step when adding
         * fields.
         */
        constructor(parcel: Parcel?) : super(parcel) {
            classifyIndex = parcel?.readInt() ?: 0
            effectIndex = parcel?.readInt() ?: 0
            colorIndex = parcel?.readInt() ?: 0
        }

        override fun writeToParcel(
            out: Parcel,
            flags: Int
        ) {
            // The parent state is written first, so the three ints follow it in the parcel.
            super.writeToParcel(out, flags)
            out.writeInt(classifyIndex)
            out.writeInt(effectIndex)
            out.writeInt(colorIndex)
        }

        /**
         * Android rebuilds the saved state through this CREATOR, which delegates to the Parcel
         * constructor.
         */
        companion object CREATOR : Parcelable.Creator<PaletteSaveState> {
            override fun createFromParcel(parcel: Parcel): PaletteSaveState {
                return PaletteSaveState(parcel)
            }

            override fun newArray(size: Int): Array<PaletteSaveState?> {
                return arrayOfNulls(size)
            }
        }
    }

    // 自定义项目装饰器 - 为分类列表项添加间距
    class ClassifyItemDecoration : RecyclerView.ItemDecoration() {

        private val edgeSpacing: Int
            get() = PaletteIconMapper.getEdgeSpacing()

        /**
         * Recomputed on each access: 14 dp converted to pixels, for example 42 px at density 3.
         */
        private val itemSpacing: Int
            get() = DimenUtils.dpToPx(14)

        /**
         * 设置项目偏移量
         *
         * @param outRect 输出矩形
         * @param view 视图
         * @param parent 父视图
         * @param state 状态
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // 获取布局管理器
            val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return

            // 获取项目总数
            val count = layoutManager.itemCount
            // 获取项目间距
            val spacing = itemSpacing
            // 获取项目位置
            val position = layoutManager.getPosition(view)

            // At density 3, spacing is 42 px. With five items, item 0 gets left 84 and right 42,
            // item 4 gets left 42 and right 84, and the middle items get 42 on each side, so
            // adjacent items sit 84 px apart. A single item matches the first branch only.
            when {
                // 第一个项目 - 左侧增加边缘间距
                position == 0 -> {
                    outRect.left = spacing * 2
                    outRect.right = spacing
                }
                // 最后一个项目 - 右侧增加边缘间距
                position == count - 1 -> {
                    outRect.left = spacing
                    outRect.right = spacing * 2
                }
                // 其他项目 - 均匀间距
                else -> {
                    outRect.left = spacing
                    outRect.right = spacing
                }
            }
        }
    }

    /**
     * 初始化分类列表
     * 设置分类列表的布局管理器、适配器和装饰器
     */
    private fun initClassifyList() = binding.tabs.run {
        // 禁用动画
        itemAnimator = null
        // 设置水平布局
        layoutManager = LinearLayoutManager(
            context,                       // 上下文
            RecyclerView.HORIZONTAL,       // 水平方向
            false                         // 不反向
        )
        // 设置适配器
        adapter = classifyAdapter
        // 添加自定义装饰器
        addItemDecoration(ClassifyItemDecoration())
    }

    /**
     * Attaches the page adapter and a listener that keeps the tabs in sync with swipes, sizes the
     * pager area and sets the fill image.
     */
    private fun initViewPager() {

        binding.vp.adapter = viewPagerAdapter

        // ViewPager keeps one page on each side of the current page alive.
        binding.vp.offscreenPageLimit = 1

        // 添加 ViewPager 监听器，处理页面切换事件
        binding.vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            /**
             * 页面切换事件
             *
             * @param position 切换后的页面位置
             */
            override fun onPageSelected(position: Int) {
                // 更新分类适配器选中位置
                classifyAdapter.setSelectPosition(position, false)

                // 创建平滑滚动器，使选中项居中
                binding.tabs.layoutManager?.startSmoothScroll(
                    CenterSmoothScroller(context).apply {
                        // The scroller targets the same index as the page, so the tab list scrolls
                        // that tab toward the center.
                        targetPosition = position
                    }
                )

                // 通知页面适配器更新选中的效果
                viewPagerAdapter.getPage(position)
                    ?.adapter
                    ?.setSelectedEffect(selectedEffect)

                // 显示或隐藏特效面板
                classifyAdapter.getItem(position)?.let {
                    // The visibility flag is false only for categories of type 3. Any other type
                    // passes true for the effect list.
                    ColorParser.setVisible(
                        binding.tabEffect,
                        it.type != 3   // 非类型3时显示
                    )
                }
            }

            /**
             * 页面滚动事件
             *
             * @param position 页面位置
             * @param positionOffset 位置偏移
             * @param positionOffsetPixels 偏移像素
             */
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            /**
             * 页面滚动状态变更事件
             *
             * @param state 状态
             */
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Posting defers the wide-screen background until after the current message, once
        // leftLayout is attached.
        binding.leftLayout.post {
            applyWideBackground()
        }

        // 按缩放比例设置右侧面板高度
        val width = ScreenScale.getScale()
        // The height is the scale times 298. For example, a scale of 1.5 gives 447, and toInt
        // truncates any fraction. It is set here, before the first layout pass.
        binding.pagersLayout.layoutParams.height = (width * 298).toInt()

        // 加载填充图片
        binding.ivFill.setImageDrawable(PaletteDrawables.getFillDrawable())
    }

    private fun initEffectList() {

        binding.tabEffect.adapter = effectAdapter
    }

    private fun applyWideBackground() {
        // Only wide screens change the background; other screens keep the layout's own background.
        if (ScreenUtils.isWideScreen()) {
            binding.leftLayout.setBackgroundResource(R.drawable.color_bg_palette_wide)
        }
    }


    /**
     * 设置调色板数据
     *
     * @param list 调色板数据列表
     */
    fun setPaletteList(list: List<PaletteBean>) {

        // Builds one effect item from each map entry's key and value, in the map's iteration
        // order.
        val effectData = PaletteIconMapper.TAB_PATH_MAP.map {
            ColorPaletteEffectItem(
                it.key,
                it.value
            )
        }

        // The tab adapter and the pager adapter share this one copy, so the caller's list is not
        // handed to either adapter.
        val tabList = list.toMutableList()
        effectAdapter.setNewData(effectData)
        classifyAdapter.setNewData(tabList)
        viewPagerAdapter.setData(tabList)

        // savedState is set only in onRestoreInstanceState. Without it, only the first effect is
        // selected, and the tab and color selections are left as the adapters set them.
        if (savedState == null) { // 无状态时默认选择
            effectAdapter.setSelectPosition(0)
        } else { // 恢复上次的状态
            // Applies the restored tab, effect and color indices. The color index goes to the page
            // of the restored tab only if that page exists. Clearing savedState makes later
            // setPaletteList calls use the defaults.
            classifyAdapter.setSelectPosition(savedState!!.classifyIndex)
            effectAdapter.setSelectPosition(savedState!!.effectIndex)
            viewPagerAdapter.getPage(savedState!!.classifyIndex)
                ?.adapter
                ?.selectPosition(savedState!!.colorIndex)
            savedState = null
        }
    }

    /**
     * 设置当前显示的页面
     *
     * @param index 页面索引
     * @param item 调色板数据
     */
    private fun setCurrentPage(
        index: Int,
        item: PaletteBean
    ) {
        // 设置ViewPager的当前显示页面
        binding.vp.currentItem = index
    }

    /**
     * 保存视图状态
     *
     * @return 保存的状态对象
     */
    override fun onSaveInstanceState(): Parcelable {
        // 获取父类保存的状态
        val state = super.onSaveInstanceState()!!

        // 创建自定义保存状态对象
        val saveState = PaletteSaveState(state)

        // 保存当前分类和特效选择
        saveState.classifyIndex = classifyAdapter.selectedPosition
        // The color index comes from the page at the pager's current item and falls back to 0 when
        // that page or its adapter is missing.
        saveState.effectIndex = effectAdapter.selectedPosition

        // 从当前页面适配器获取颜色选择
        saveState.colorIndex = viewPagerAdapter.getPage(binding.vp.currentItem)
            ?.adapter?.selectedPosition ?: 0

        // 返回保存的状态
        return saveState
    }

    /**
     * 恢复视图状态
     *
     * @param state 要恢复的状态
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any exception from the restore is printed and swallowed, so savedState may already be
        // set when one occurs.
        try {
            // 检查状态类型
            if (state !is PaletteSaveState) {
                // 非自定义状态，调用父类方法处理
                super.onRestoreInstanceState(state)
                // A state of another type goes straight to the superclass and leaves savedState
                // unchanged.
                return
            }

            // 保存状态以便后续使用
            savedState = state

            // 调用父类方法恢复状态
            super.onRestoreInstanceState(state)
        } catch (e: Exception) {
            // 捕获并打印异常
            e.printStackTrace()
        }
    }

    /**
     * 分类选择回调
     *
     * @param index 选中的分类索引
     * @param item 标签数据
     */
    private fun onClassifySelected(
        index: Int,
        item: PaletteBean
    ) {
        // 设置当前页面
        setCurrentPage(index, item)
    }

    /**
     * 模拟点击分类
     *
     * @param classIndex 分类索引
     * @param itemIndex 项目索引
     * @param listener 点击监听器
     */
    fun performClassifyClick(
        classIndex: Int,
        itemIndex: Int,
        listener: ColorListener<View>?
    ) {
        // 获取对应位置的分类项
        val item = classifyAdapter.getItem(classIndex) ?: return

        // 设置当前页面
        setCurrentPage(classIndex, item)

        // 延迟执行点击操作，确保对应的页面已经显示
        postDelayed({ // delay
            // performItemClick runs 500 ms after the page switch; the delay is meant to let the
            // target page be shown first.
            performItemClick(classIndex, itemIndex, listener)
        }, 500L)
    }

    /**
     * 模拟点击项目
     *
     * @param classIndex 分类索引
     * @param itemIndex 项目索引
     * @param listener 点击监听器
     */
    private fun performItemClick(
        classIndex: Int,
        itemIndex: Int,
        listener: ColorListener<View>?
    ) {
        val page = viewPagerAdapter.getPage(classIndex) ?: return

        // itemIndex counts from the first visible grid item. If the first visible position is 8
        // and itemIndex is 2, the view at adapter position 10 is used. If that view is not laid
        // out, or the page or grid is missing, nothing happens.
        val layoutManager = page.view.layoutManager as? GridLayoutManager ?: return

        // 获取首个可见项
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

        // 获取目标项视图
        val itemView = layoutManager.findViewByPosition(itemIndex + firstVisiblePosition)

        // 如果视图存在，执行点击
        if (itemView != null) {
            // With a listener, the item's iv_color view is handed to it and not clicked. Without
            // one, performClick fires that view's own click handling.
            if (listener != null) { // 有监听器时回调结果
                listener.onResult(itemView.findViewById(R.id.iv_color))
            } else { // 无监听器时直接触发点击事件
                itemView.findViewById<ImageView>(R.id.iv_color)?.performClick()
            }
        }
    }

    // 当用户选择一个颜色时调用
    private fun onColorSelected(texture: ColorTexture) {
        selectTexture(texture)
    }

    // 颜色特效点击事件
    private fun onEffectSelected(
        index: Int,
        item: ColorPaletteEffectItem
    ) {
        selectEffect(index, item)
    }

    // 选择颜色特效
    private fun selectEffect(
        index: Int,
        item: ColorPaletteEffectItem
    ) {
        // The stored effect is also sent to each newly selected page in onPageSelected, not just
        // to the current one here.
        selectedEffect = item
        // Only the page of the currently selected tab is updated now; the others get the effect
        // when they are selected.
        viewPagerAdapter.getPage(classifyAdapter.selectedPosition)
            ?.adapter
            ?.setSelectedEffect(selectedEffect, false)
    }

    // 选择画笔/色带
    private fun selectTexture(texture: ColorTexture) {
        selectedTexture = texture
        // texture was assigned on the line above, so the non-null assertion holds.
        onTextureChangeListener?.onTextureChanged(selectedTexture!!)
    }
}
