/*
 * Shows a horizontal strip of items that grow toward the middle and shrink toward the edges, and
 * keeps one chosen item in the centre. On every scroll step, each visible child gets a new scale
 * and vertical offset, and the adapter position nearest the middle is stored in centeredPosition.
 * When scrolling goes idle, a delayed runnable compares that position with targetPosition and
 * scrolls the target into the centre slot. If a user drag settles on a different item, that item
 * becomes the new target and onItemCentered reports it. Callers choose a target through
 * smoothScrollTo or centerItem; both set targetPosition before they scroll.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.theme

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
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import kotlin.math.abs
import kotlin.math.pow

/**
 * 水平滚动、滚动停止后将条目居中的RecyclerView
 */
class ClassifyRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * Invoked with the position that was centred when a drag went idle, but only if it differs
     * from targetPosition at that moment.
     */
    var onItemCentered: (Int) -> Unit = {}

    //水平滚动的LinearLayoutManager
    private val linearLayoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
        // Swapping in CenterSmoothScroller2 makes smoothScrollToPosition, which smoothScrollTo
        // reaches, end with the item's centre on the list's centre.
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView?,
            state: State?,
            position: Int
        ) {
            val linearSmoothScroller: LinearSmoothScroller =
                CenterSmoothScroller2(recyclerView!!.context)
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }
    }

    private val snapHelper = PagerSnapHelper()
    /**
     * -1 means no target has been chosen; alignToTarget looks this position up and returns when no
     * view is found.
     */
    private var targetPosition = -1
    /**
     * Adapter position of the visible child nearest the middle, written by onScrolled; it stays -1
     * until onScrolled first runs.
     */
    private var centeredPosition = -1

    /**
     * One shared instance, so that removeCallbacks cancels the same pending post when scrolling
     * resumes.
     */
    private val centerRunnable = Runnable { alignToTarget() }

    init {
        layoutManager = linearLayoutManager
        addOnScrollListener(CenterScrollListener())
        itemAnimator = null
        addItemDecoration(SpacingItemDecoration())
        // Attached after the layout manager is assigned; after any snap, the idle handler can
        // still move toward targetPosition.
        snapHelper.attachToRecyclerView(this)
    }

    private class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            //总宽度减去5个条目的宽度得到总空白，平分到每个条目的左右两侧
            val itemWidth = DimenUtils.scaleInt(199)
            // Splits the leftover width so five items plus margins fill the parent. With a 1200 px
            // parent and 199 px items, (1200 - 995) / 5 / 2 = 20 px on each side, after integer
            // truncation.
            val offset =
                (parent.width - itemWidth * 5) / 5 / 2
            outRect.left = offset
            outRect.right = offset
        }
    }

    private inner class CenterScrollListener : RecyclerView.OnScrollListener() {
        private var dragged = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == SCROLL_STATE_DRAGGING) {
                dragged = true
            }
            // This fires only after a user drag, and only when an item other than the target ended
            // up centred. Setting targetPosition here makes alignToTarget see no difference and
            // skip the correction.
            if (newState == SCROLL_STATE_IDLE && dragged && centeredPosition >= 0 && targetPosition != centeredPosition) {
                targetPosition = centeredPosition
                onItemCentered(centeredPosition)
                // dragged is cleared only here, so after a drag that ends on the target it stays
                // set until a later idle passes this check.
                dragged = false
            }
            // Each idle schedules alignToTarget 100 ms later; any other state cancels a call that
            // is still pending.
            if (newState == SCROLL_STATE_IDLE) {
                postDelayed(centerRunnable, 100)
            } else {
                removeCallbacks(centerRunnable)
            }
        }

        // 核心逻辑：在滚动过程中修改item效果
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val visibleChildCount = layoutManager.childCount
            val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
            val recyclerViewCenterX = recyclerView.width / 2.0f
            var minItemDistance = Int.MAX_VALUE.toFloat()
            var target = -1
            // Builds target as firstItemPosition + i, which relies on child order matching adapter
            // order.
            for (i in 0 until visibleChildCount) {
                val child = recyclerView.getChildAt(i)
                if (child != null) {
                    val itemWidth = child.right - child.left
                    val itemCenterX = (child.left + child.right) / 2
                    val itemDistance = abs((recyclerViewCenterX - itemCenterX)).toFloat()
                    // 按与中心的距离比例缩放ItemView
                    val scaleFactor = itemDistance / recyclerViewCenterX
                    val scale = 1.0f - 0.19999999f * scaleFactor
                    // Pivot at top centre, so shrinking keeps the top edge in place and pulls the
                    // bottom upward.
                    child.pivotX = itemWidth / 2.0f
                    child.pivotY = 0f
                    child.scaleX = scale
                    child.scaleY = scale
                    // The lift falls off quadratically: at fraction 0 it is the full scaled 9, and
                    // at fraction 1 it is 0.8 times that, minus 30.
                    child.translationY =
                        scale * DimenUtils.scaleFloat(9f) - 2.0f * scaleFactor.pow(2) * 15
                    // Strict less-than, so on a tie the earlier child wins.
                    if (itemDistance < minItemDistance) {
                        minItemDistance = itemDistance
                        target = i + firstItemPosition
                    }
                }
            }
            // With no children, centeredPosition keeps its previous value.
            if (target != -1) {
                centeredPosition = target
            }
        }
    }

    // 滚动停止后，把当前居中的条目对齐到目标条目的位置
    private fun alignToTarget() {
        // Returns when the target is already centred, or when either item has no laid-out view.
        if (centeredPosition == targetPosition) return
        val currentView = linearLayoutManager.findViewByPosition(centeredPosition) ?: return
        val targetView = linearLayoutManager.findViewByPosition(targetPosition) ?: return
        val currentLp = currentView.layoutParams as RecyclerView.LayoutParams
        val targetLp = targetView.layoutParams as RecyclerView.LayoutParams
        // Margins are removed from both left edges before comparing. If the target's left is 700
        // and the current one's is 400, the list scrolls 300 px, which moves the target into the
        // slot the centred item held.
        val current =
            linearLayoutManager.getDecoratedLeft(currentView) - currentLp.leftMargin
        val target =
            linearLayoutManager.getDecoratedLeft(targetView) - targetLp.leftMargin
        if (current != target) {
            smoothScrollBy(target - current, 0)
        }
    }

    fun smoothScrollTo(position: Int) {
        // Set before scrolling so the idle correction can finish the move if the scroll stops
        // short.
        targetPosition = position
        smoothScrollToPosition(position)
    }

    /**
     * 让选中的条目居中
     */
    fun centerItem(position: Int) {
        // Updated even when the item is off screen; then nothing scrolls here, and alignToTarget
        // also returns early for lack of a view.
        targetPosition = position
        linearLayoutManager.findViewByPosition(position)?.let {
            val itemLeft = it.left
            val itemRight = it.right
            val recyclerViewLeft = 0
            val recyclerViewRight = width
            // 计算选中的条目的中心位置
            val centerPosition =
                recyclerViewLeft + (recyclerViewRight - recyclerViewLeft) / 2
            val itemCenter = itemLeft + (itemRight - itemLeft) / 2
            // Example: width 1000 and item spanning 700..900 give centre 500, item centre 800 and
            // offset -300, so the list scrolls by +300 over 50 ms.
            val offset = centerPosition - itemCenter
            if (offset != 0) {
                // 平滑滚动到目标位置
                smoothScrollBy(-offset, 0, LinearInterpolator(), 50)
            }
        }
    }

    /**
     * 辅助类，继承自 LinearSmoothScroller
     */
    private class CenterSmoothScroller2(context: Context) : LinearSmoothScroller(context) {
        /**
         * Ignores snapPreference and aligns centres: box 0..1000 with view 700..900 gives 500 -
         * 800 = -300.
         */
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int,
        ): Int {
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            return boxCenter - viewCenter
        }

        /**
         * 对滚动速度稍做修改
         *
         * @param displayMetrics DisplayMetrics
         * @return Float
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel shrink as density rises: at 400 dpi each pixel takes 0.5 ms,
            // so 1000 px lasts about 500 ms.
            return 200f / displayMetrics.densityDpi
        }
    }

}
