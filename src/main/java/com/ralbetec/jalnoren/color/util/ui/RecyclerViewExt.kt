/*
 * Builds a horizontal LinearLayoutManager whose smooth scrolls run through CenterSmoothScroller,
 * so the targeted item is brought to the centre.
 */
package com.ralbetec.jalnoren.color.util.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.color.ui.view.CenterSmoothScroller

/**
 * 横向布局管理器，平滑滚动时将目标项滚动到居中位置
 */
fun createCenterSmoothLinearLayoutManager(context: Context): LinearLayoutManager {
    return object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView?,
            state: RecyclerView.State?,
            position: Int
        ) {
            // Each smooth scroll creates a new scroller aimed at the requested position.
            val scroller: RecyclerView.SmoothScroller = CenterSmoothScroller(recyclerView!!.context)
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }
    }
}
