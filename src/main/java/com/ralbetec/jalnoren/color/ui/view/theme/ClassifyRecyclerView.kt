/*
 * A horizontal carousel RecyclerView that keeps one selected item centered and reports the item a
 * user drags to the middle. Programmatic selection goes through scrollPosition, which drives a
 * custom smooth scroller that centers the target at constant speed, while PagerSnapHelper snaps
 * flings. On every scroll the listener scales and lifts each child by its distance from the middle
 * and records the closest one in scrollCenterPosition. When scrolling goes idle, a drag that
 * changed the middle item updates scrollPosition and fires onItemCentered. A delayed task then
 * realigns the view if the middle item still differs from scrollPosition.
 */
package com.ralbetec.jalnoren.color.ui.view.theme

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.color.util.toAutoSize
import kotlin.math.abs
import kotlin.math.pow

class ClassifyRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * Called from the idle-state handler with the adapter position now in the middle when a drag
     * has moved a different item there; the default does nothing.
     */
    var onItemCentered: (centerPos: Int) -> Unit = {}

    private val linearLayoutManager: LinearLayoutManager =
        object : LinearLayoutManager(context, HORIZONTAL, false) {
            // Routes every smoothScrollToPosition call through the centering scroller, so the
            // target ends in the middle rather than just inside the visible edge; the !! throws if
            // no RecyclerView is passed.
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView?,
                state: State?,
                position: Int
            ) {

                //关键点instantScroller 是自己想实现的效果，
                val instantScroller = ConstantSpeedCenterSmoothScroller(recyclerView!!.context)
                instantScroller.targetPosition = position
                startSmoothScroll(instantScroller)
            }
        }


    /**
     * After a fling or drag it snaps the child nearest the center into the middle.
     */
    private val pagerSnapHelper: PagerSnapHelper = PagerSnapHelper()

    /**
     * Adapter position last selected; -1 until scrollPosition or scrollInitCenter sets it.
     */
    private var scrollPosition = -1

    // 中间控件位置
    private var scrollCenterPosition = -1

    init {
        layoutManager = linearLayoutManager

        addOnScrollListener(CenterScrollListener())

        // With no item animator, adapter changes apply without add, remove or change animations.
        itemAnimator = null

        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                val itemWidth = 199.toAutoSize()
                // Splits the leftover width evenly so five items fill the row: with a parent 1000
                // px wide and itemWidth at 150, space is (1000 - 750) / 5 / 2 = 25 per side,
                // giving each item a 200 px slot.
                val space = (parent.width - itemWidth * 5) / 5 / 2
                outRect.right = space
                outRect.left = space

            }
        })

        pagerSnapHelper.attachToRecyclerView(this)

    }

    /**
     * Centers an item that is already laid out; if no view is attached for the position yet, only
     * scrollPosition is stored and nothing scrolls.
     */
    fun scrollInitCenter(scrollPosition: Int) {

        this.scrollPosition = scrollPosition

        // 初始化进来时，调用过一次居中
        val find = linearLayoutManager.findViewByPosition(scrollPosition)
        if (find != null) {
            val findLeft = find.left
            val right = find.right
            val centerX = width / 2
            // With width 1000 and the item spanning 600..800, dx = 500 - 700 = -200, so
            // smoothScrollBy(200) moves the content left by 200 over 50 ms.
            val dx = centerX - (findLeft + (right - findLeft) / 2)
            if (dx != 0)
                smoothScrollBy(-dx, 0, LinearInterpolator(), 50)
        }

    }


    fun scrollPosition(scrollPosition: Int) {

        // Skipping an unchanged position avoids restarting a scroll already heading there.
        if (scrollPosition == this.scrollPosition) return

        this.scrollPosition = scrollPosition

        // 执行平滑的居中
        smoothScrollToPosition(scrollPosition)

    }

    /**
     * Runs 100 ms after scrolling goes idle: if the middle item is not the selected one, it
     * scrolls by the gap between their margin-adjusted left edges so the selected item takes the
     * middle slot, e.g. middle at 400 and selected at 600 scrolls by 200. Does nothing when either
     * view is not laid out.
     */
    private val adjustCenterTask = Runnable {

        // 初始进来一直都保持在居中的状态
        if (scrollCenterPosition != scrollPosition) {
            val centerView = linearLayoutManager.findViewByPosition(scrollCenterPosition)
            if (centerView != null) {
                val ghostView = linearLayoutManager.findViewByPosition(scrollPosition)
                if (ghostView != null) {
                    val centerParams = centerView.layoutParams as LayoutParams
                    val ghostParams = ghostView.layoutParams as LayoutParams
                    val centerLeft = linearLayoutManager.getDecoratedLeft(centerView)
                    val ghostLeft = linearLayoutManager.getDecoratedLeft(ghostView)
                    val currentLeft = centerLeft - centerParams.leftMargin
                    val ghostLeftLeft = ghostLeft - ghostParams.leftMargin
                    if (currentLeft != ghostLeftLeft) {
                        smoothScrollBy(
                            ghostLeftLeft - currentLeft,
                            0
                        )
                    }

                }
            }
        }

    }

    private inner class CenterScrollListener : OnScrollListener() {

        // 是否已经经过拖动了
        private var hasDragged: Boolean = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            if (newState == SCROLL_STATE_DRAGGING) {
                // 标记已经拖动过了
                hasDragged = true
            }

            // Runs before the task is posted below, so after a drag the task sees scrollPosition
            // already equal to the middle item and leaves it alone; hasDragged stays true if a
            // drag ends on the same item.
            if (newState == SCROLL_STATE_IDLE && hasDragged && scrollCenterPosition >= 0 && scrollPosition != scrollCenterPosition) {
                // 当滚动停止时，检测下中间有无位置发生变化
                scrollPosition = scrollCenterPosition
                onItemCentered(scrollCenterPosition)
                hasDragged = false
            }

            if (newState == SCROLL_STATE_IDLE) {
                this@ClassifyRecyclerView.postDelayed(adjustCenterTask, 100)
            } else {
                // A new drag or settle cancels any pending realignment so it cannot fight the
                // ongoing scroll.
                this@ClassifyRecyclerView.removeCallbacks(adjustCenterTask)
            }

        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val childCount = layoutManager!!.childCount
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lcenter = recyclerView.width / 2.0f
            var minDistance = Int.MAX_VALUE.toFloat()
            var position = -1
            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i) ?: continue
                val childWidth = child.right - child.left
                val childCenter = (child.left + child.right) / 2
                val x = abs(lcenter - childCenter)
                // 0 for a child centered in the view, 1 for one centered on an edge, above 1 for
                // children partly off-screen.
                val raitoX = x / lcenter

                // 这里的0.2f可以自己调整最小收缩的比例大小
                val scale = 1.0f - raitoX * 0.19999999f
                // Scale falls to about 0.8 at raitoX 1; the top-center pivot keeps each item's top
                // edge anchored while it shrinks.
                child.pivotX = (childWidth / 2.0f)
                child.pivotY = 0.0f
                child.scaleX = scale
                child.scaleY = scale

                // Scaled base offset minus a quadratic drop: at raitoX 0.5 it is 0.9 × 9
                // auto-sized px minus 2 × 0.25 × 15 = 7.5 px.
                child.translationY =
                    scale * 9f.toAutoSize() - 2f * raitoX.toDouble().pow(2.0).toFloat() * 15

                if (x < minDistance) {
                    position = i
                    minDistance = x
                }

            }

            if (position != -1) {
                // Adds the first visible position to turn the child index into an adapter
                // position.
                scrollCenterPosition = (position + firstVisibleItem)
            }

        }

    }

    /**
     * Ignores the snap preference and always aligns the target's center with the RecyclerView's
     * center.
     */
    private class ConstantSpeedCenterSmoothScroller internal constructor(context: Context) :
        LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            val childCenter = viewStart + (viewEnd - viewStart) / 2
            val containerCenter = boxStart + (boxEnd - boxStart) / 2
            // A view spanning 600..800 in a 0..1000 box gives 500 - 700 = -200.
            return containerCenter - childCenter
        }


        /**
         * Milliseconds per pixel, independent of distance, so speed is constant: at 400 dpi that
         * is 0.5 ms per px, so 200 px takes 100 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 200f / displayMetrics.densityDpi
        }
    }
}
