/*
 * Attaches the adapter to a ViewPager2, loosens clipping and overscroll on its inner RecyclerView,
 * and raises the drag threshold. A page callback enables MagicHelper playback for the new real
 * page and disables it for the one left. The caller hears only about selections made during a user
 * drag.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.widgets.magiciv.MagicHelper
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.BaseLoopFragmentAdapter

fun ViewPager2.initMainStep(pagerAdapter: FragmentStateAdapter, onPageSelected: (Int) -> Unit) {
    this.adapter = pagerAdapter
    // The cast expects the pager's first child to be its RecyclerView and throws if it is not.
    val childRv = getChildAt(0) as RecyclerView
    childRv.clipChildren = false
    childRv.clipToPadding = false
    childRv.isNestedScrollingEnabled = true
    childRv.overScrollMode = RecyclerView.OVER_SCROLL_NEVER

    // 增大滑动判定阈值，减少误触翻页
    kotlin.runCatching {
        // This reads a private field by reflection; if that fails, runCatching keeps the default
        // slop. A scaled slop of 8 px becomes 24.
        val field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        field.isAccessible = true
        field.set(childRv, ViewConfiguration.get(context).scaledTouchSlop * 3)
    }

    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        private var lastSelectedPosition = 0
        private var touchByUser = false

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // 播放大师
            (pagerAdapter as? BaseLoopFragmentAdapter)?.let {
                val realPosition = it.getRealPosition(position)
                // A looping adapter can land on the same real page from another position, and
                // playback is then left on.
                if (realPosition != lastSelectedPosition) {
                    MagicHelper.getInstance().setPlayEnable("MainViewPager${lastSelectedPosition}", false)
                }
                MagicHelper.getInstance().setPlayEnable("MainViewPager${realPosition}", true)
            }
            lastSelectedPosition = (pagerAdapter as? BaseLoopFragmentAdapter)?.getRealPosition(position) ?: position

            // The flag is set on DRAGGING and cleared on IDLE, so page changes made in code are
            // not forwarded.
            if (touchByUser) {
                onPageSelected.invoke(position)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    touchByUser = true
                }
                ViewPager2.SCROLL_STATE_IDLE -> {
                    touchByUser = false
                }
            }
        }
    })

}
