package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import androidx.viewpager2.widget.ViewPager2

import com.ralbetec.jalnoren.color.data.item.MainClassifyItem

import java.lang.ref.WeakReference

/**
 * 支持循环无限轮播的Fragment适配器基类，包括：
 *
 * 1. 支持中间位置初始化，通过[setupInitCenterPosition]设置中间位置初始化；
 * 2. 支持无限轮播，数据源大小为1的情况下，仍然支持轮播。
 *
 * @property itemList List<MainClassifyItem> 数据列表
 * @property fragmentCache SparseArray<WeakReference<Fragment>> Fragment缓存，key=VP2位置索引，value=Fragment的弱引用
 */
abstract class BaseLoopFragmentAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * The list starts empty, so getItemCount reports 0 pages until setupInitCenterPosition
     * supplies data.
     */
    private var itemList: List<MainClassifyItem> = emptyList()
    private val fragmentCache = SparseArray<WeakReference<Fragment>>()

    /**
     * 创建Fragment
     * @param position Int 传入的VP2当前位置索引，非getRealPosition之后的实际位置索引
     * @return Fragment
     */
    override fun createFragment(position: Int): Fragment {
        // Each virtual page gets its own Fragment instance, cached by its raw ViewPager2 position.
        // The reference is weak, so a page the pager has dropped does not keep its Fragment alive.
        // 按VP2的位置索引写入fragment的缓存
        return newInstanceFragment(position).also {
            fragmentCache.put(position, WeakReference(it))
        }
    }

    /**
     * 子类实现该方法，主要回调参数是传入的真实VP2位置索引，如果子类fragment内部需要使用realPos，则可以按需调用[getRealPosition]
     * 传递给子类
     * @param position Int
     * @return Fragment
     */
    abstract fun newInstanceFragment(position: Int): Fragment

    /**
     * 获取ViewPager2的中间初始化位置索引：在无限轮播的中间位置附近，
     * 取能被数据列表大小整除的位置，使其对应的真实位置索引为0。
     *
     * @return Int
     */
    fun getCenterInitPosition(): Int = (Int.MAX_VALUE / 2) - (Int.MAX_VALUE / 2 % itemList.size)

    /**
     * 获取当前的Fragment
     * @param position Int
     * @return Fragment?
     */
    fun getFragment(position: Int): Fragment? = fragmentCache[position]?.get()

    /**
     * 获取itemCount
     * @return Int
     */
    override fun getItemCount(): Int = if (itemList.isNotEmpty()) Int.MAX_VALUE else 0

    /**
     * 获取Item数据对象
     * @param position Int
     * @return MainClassifyItem?
     */
    fun getItemData(position: Int): MainClassifyItem? = itemList.getOrNull(getRealPosition(position))

    /**
     * 获取item id
     * @param position Int
     * @return Long
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * 根据给定的itemPosition获取实际的位置索引，当数据源仅有一条数据，依然支持无限轮播功能
     */
    fun getRealPosition(itemPosition: Int): Int {
        // -1 marks an empty list: getItemData then returns null.
        if (itemList.isEmpty()) return -1
        // 通过无限循环处理
        return itemPosition % itemList.size
    }

    /**
     * 更新数据，同步更新VP2滑动至的位置索引。
     * 通过getCenterInitPosition计算具体的位置，默认取中间位置索引。
     *
     * @param itemList List<MainClassifyItem>
     * @param centerPosition Int 指定的初始化位置，为0时使用getCenterInitPosition计算出的中间位置。
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setupInitCenterPosition(viewPager2: ViewPager2, itemList: List<MainClassifyItem>, centerPosition: Int = 0) {
        this.itemList = itemList
        // The list must be set and notified before the jump, so the pager already sees
        // Int.MAX_VALUE pages when setCurrentItem runs.
        notifyDataSetChanged()
        // itemList must be non-empty here, because the center calculation takes a remainder by its
        // size. With 5 items: 1073741823 % 5 = 3, so the start page is 1073741820, whose real
        // index is 0.
        val centerInitPosition = getCenterInitPosition()

        // 判断是否已经有初始化位置，无初始化位置的情况下默认取中心位置
        val initPos = if (centerPosition == 0) centerInitPosition else centerPosition
        // The jump is not animated, so it does not scroll through a billion pages.
        viewPager2.setCurrentItem(initPos, false)
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // 关闭子View的裁剪
        (holder.itemView as ViewGroup).apply {
            // Turning off clipping lets page content draw past the page bounds.
            clipToPadding = false
            clipChildren = false
        }
    }

}
