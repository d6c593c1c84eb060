/*
 * RecyclerView that settles touch conflicts with an enclosing ViewPager2 and keeps its
 * LayoutManager scroll state across detach and reattach. Every touch goes to the list first, then
 * requestParentIntercept uses the down point and the drag distance to decide whether the pager may
 * take the gesture. The scroll state is saved on detach and put back on attach and after
 * instance-state restore.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.theme

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.atan2

/**
 * ViewPager2 + RecyclerView 滑动冲突处理
 */
class ThemeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    RecyclerView(context, attrs) {

    // 记录 LayoutManager 的状态（滚动位置）
    private var savedLayoutState: Parcelable? = null

    private var downX = 0f
    private var downY = 0f
    private var touchSlop: Int = 0

    init {
        val config = ViewConfiguration.get(context)
        touchSlop = config.scaledTouchSlop // 阈值, 系统为最小可识别的距离偏差
    }

    private fun requestParentIntercept(ev: MotionEvent) {
        val parentViewPager = this.getParentViewPager() ?: return

        val isHorizontal =
            (parentViewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL)

        // On down, the parent is blocked at once so the list sees the start of every gesture; the
        // MOVE branch may release it later.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dX = ev.x - downX
            val dY = ev.y - downY

            // The delta along the pager axis is halved, so the pager gets a gesture only when it
            // runs over twice the cross distance: with a horizontal pager, dX=60, dY=20 gives 30
            // vs 20 and, once past the slop, is released to the pager, while dX=30, dY=20 gives 15
            // vs 20 and stays with the list.
            val scaledDx = abs(dX) * (if (isHorizontal) .5f else 1f)
            val scaledDy = abs(dY) * (if (isHorizontal) 1f else .5f)

            val angle = (atan2(dY, dX) * 180 / Math.PI).toFloat().absoluteValue.toInt()

            // 滑动角度判定
            val isInAngleDx = isHorizontal && angle in 30 until 150

            // Below the system touch slop the block set on down stays.
            if ((scaledDx > touchSlop || scaledDy > touchSlop)) {
                if (isHorizontal == (scaledDy > scaledDx)) {
                    // 滑动方向与 ViewPager2 方向垂直，不让parent拦截
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (isInAngleDx) {
                    // 滑动角度在 30~150 度之间，不让parent拦截
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    // 让parent拦截，及开始拦截
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
    }

    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as? ViewPager2
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(ev)
        requestParentIntercept(ev)
        return result
    }

    override fun onAttachedToWindow() {
        // 恢复滚动位置
        savedLayoutState?.let {
            layoutManager?.onRestoreInstanceState(it)
        }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // 保存滚动位置
        savedLayoutState = layoutManager?.onSaveInstanceState()
        super.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        // 恢复后也可以强制重新应用一次
        savedLayoutState?.let {
            layoutManager?.onRestoreInstanceState(it)
        }
    }
}
