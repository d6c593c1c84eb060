/*
 * Shows a list of ClassifyItem as an endlessly looping ViewPager2: when the list is non-empty the
 * adapter reports Int.MAX_VALUE pages, and getRealPosition folds every page position back to a
 * list index by modulo. Callers must supply the list through setupInitCenterPosition, which
 * refreshes the pager and jumps to a page near the middle so swiping works in both directions.
 * Pages come from the subclass's createPageFragment and are cached in a SparseArray keyed by the
 * folded index. Subclasses read getItem and getFragment while binding.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.ralbetec.jalnoren.color.data.item.ClassifyItem

/**
 * 描述：通用的 Fragment 循环适配器
 */
abstract class BaseLoopFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /** 项目列表 */
    private var items: List<ClassifyItem> = emptyList()

    /** 存储 Fragment 的集合 */
    private val fragments = SparseArray<Fragment>()

    /**
     * 绑定 ViewHolder 时的处理。
     */
    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The page container of a FragmentViewHolder is a FrameLayout, so this cast holds.
        val layout = holder.itemView as ViewGroup
        //关闭剪切以避免侧面的边缘剪切
        layout.clipToPadding = false
        layout.clipChildren = false
    }

    /**
     * 创建对应的 Fragment，如果已经存在则直接返回。
     */
    override fun createFragment(position: Int): Fragment {
        val real = getRealPosition(position)
        fragments[real]?.let { return it }
        // The subclass gets the raw page position, but the cache key is the folded index. With 3
        // items, pages 4 and 7 both use key 1, so later calls return the cached fragment.
        return createPageFragment(position).also { fragments.put(getRealPosition(position), it) }
    }

    /**
     * 设置数据项，并定位到初始的中间位置。
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setupInitCenterPosition(viewPager2: ViewPager2, itemList: List<ClassifyItem>, position: Int = 0) {
        items = itemList
        notifyDataSetChanged()
        // A position of 0 means "use the computed middle start". Any other value is taken as a raw
        // page position, not a list index. Passing false jumps there without animation.
        viewPager2.setCurrentItem(if (position == 0) getStartPosition() else position, false)
    }

    /**
     * 获取可以左右滑动和无限循环的对应的 Fragment。
     */
    abstract fun createPageFragment(position: Int): Fragment

    /**
     * 计算开始的位置，让其在 position=0 的地方。
     */
    fun getStartPosition(): Int {
        // 计算开始的位置，让其在 position=0 的地方
        val startPosition =
            if (items.isEmpty()) 0 else ((Int.MAX_VALUE / 2) - ((Int.MAX_VALUE / 2) - 0) % items.size)
        // Nearest multiple of items.size at or below Int.MAX_VALUE / 2, so it maps to real index
        // 0: with 4 items, 1073741823 % 4 = 3, giving 1073741820. An empty list starts at 0.
        return startPosition
    }

    /**
     * 获取项目数量。
     */
    override fun getItemCount(): Int {
        val size = items.size
        return if (size > 0) {
            Integer.MAX_VALUE
        } else {
            0
        }
    }

    /**
     * 获取项目的 ID。
     */
    override fun getItemId(position: Int) = getRealPosition(position).toLong()

    /**
     * 获取对应的实体
     */
    fun getItem(position: Int): ClassifyItem? {
        // getOrNull gives null instead of throwing when the folded index is outside the list.
        return items.getOrNull(getRealPosition(position))
    }

    fun getFragment(position: Int): Fragment? {
        return fragments[getRealPosition(position)]
    }

    /**
     * 计算实际的项目位置。
     */
    fun getRealPosition(position: Int) = position % items.size

}
