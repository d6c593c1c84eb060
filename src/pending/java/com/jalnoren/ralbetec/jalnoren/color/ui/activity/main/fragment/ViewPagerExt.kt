/*
 * Adds a one-call setup for the main ViewPager2 with a looping fragment adapter. It lets pages
 * draw past the inner list's bounds and lengthens the drag needed to swipe. A page-change callback
 * keeps ViewPagerStateStore flags named "MainViewPager<real index>", so only the selected real
 * page is true. The caller's callback runs only for selections that come from a user drag.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.BaseLoopFragmentAdapter
import com.jalnoren.widgets.magiciv.ViewPagerStateStore

fun ViewPager2.setupPager(adapter: BaseLoopFragmentAdapter, onPageSelected: (position: Int) -> Unit) {
    setAdapter(adapter)
    // ViewPager2 keeps its paging RecyclerView as child 0, so the settings below act on the list
    // that actually scrolls.
    val recyclerView = getChildAt(0) as RecyclerView
    recyclerView.clipChildren = false
    recyclerView.clipToPadding = false
    recyclerView.isNestedScrollingEnabled = true
    // Triple the inner RecyclerView's touch slop so a page swipe needs a longer drag
    runCatching {
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        touchSlopField.set(recyclerView, ViewConfiguration.get(context).scaledTouchSlop * 3)
    }
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        private var lastSelectedPosition = 0
        private var isDragging = false
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    // The flag clears only at IDLE, so the settle that follows a drag still counts
                    // as dragged.
                    isDragging = false
                }

                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    isDragging = true
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Turns the looping adapter position into the real page index, so every copy of a page
            // shares one store key.
            val realPosition = adapter.getRealPosition(position)
            // Example: going from real page 2 to 3 sets "MainViewPager2" false and then
            // "MainViewPager3" true. Selecting the same real page again only sets its flag true
            // again.
            if (realPosition != lastSelectedPosition) {
                ViewPagerStateStore.instance.setState("MainViewPager$lastSelectedPosition", false)
            }
            ViewPagerStateStore.instance.setState("MainViewPager$realPosition", true)
            lastSelectedPosition = realPosition
            // A selection from setCurrentItem with no drag skips the callback. The raw adapter
            // position is passed, not the real index.
            if (isDragging) {
                onPageSelected.invoke(position)
            }
        }
    })
}
