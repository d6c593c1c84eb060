/*
 * Sets up a vertical staggered grid whose column count is read from MainThemeListHelper once, when
 * the manager is built. In release builds it swallows exceptions thrown while the scroll state
 * changes. In debug mode it throws them again.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalnoren.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import com.jalnoren.utils.DebugUtils

class MainStaggeredGridLayoutManager : StaggeredGridLayoutManager(
    MainThemeListHelper.columnCount,
    VERTICAL
) {
    override fun onScrollStateChanged(state: Int) {
        try {
            // If this throws outside debug mode, the scroll state change is dropped and scrolling
            // goes on.
            super.onScrollStateChanged(state)
        } catch (e: Exception) {
            if (DebugUtils.isDebugMode()) {
                throw e
            }
        }
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
    }
}
