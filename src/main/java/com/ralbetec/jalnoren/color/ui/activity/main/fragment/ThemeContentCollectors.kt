/*
 * Three list helpers for the theme content list. A FlowCollector passes every PageUiState, in
 * order, to the fragment's renderer. An item decoration gives fixed vertical gaps and the shared
 * horizontal padding. A smooth scroller centres its target rather than aligning it to an edge.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import com.superdo.magina.autolayout.AutoLayout
import kotlinx.coroutines.flow.FlowCollector

/**
 * 画作列表页的状态收集，交给 [ThemeContentFragment.renderPageState] 渲染
 */
class PageUiStateCollector(private val fragment: ThemeContentFragment) : FlowCollector<PageUiState> {
    override suspend fun emit(value: PageUiState) {
        fragment.renderPageState(value)
    }
}

/**
 * 画作列表的间距，与 [MainThemeListHelper.setMainRvItemDecoration] 相同，使主页列表宽度计算一致
 */
class ThemeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // toInt truncates, so with a unit size of 1.5 the top is 30 px and the bottom is 37 px,
        // not 37.5.
        outRect.top = (AutoLayout.getUnitSize() * 20).toInt()
        outRect.bottom = (AutoLayout.getUnitSize() * 25).toInt()
        outRect.left = MainThemeListHelper.getMainItemHorizontalPadding()
        outRect.right = MainThemeListHelper.getMainItemHorizontalPadding()
    }
}

/**
 * 深链打开画作时把目标画作平滑滚动到列表中间
 */
class SchemeSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        // Difference of the two centres: box 0..1000 (centre 500) and view 100..300 (centre 200)
        // give 300, which moves the view until it is centred. snapPreference is ignored.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // 50 ms per inch of travel, which at 440 dpi is about 0.114 ms per pixel.
        return 50f / displayMetrics.densityDpi
    }
}
