/*
 * A RecyclerView that may sit inside a ViewPager2. When allowInterrupt is set, it decides after
 * each touch event whether the nearest ViewPager2 ancestor may take over the gesture.
 * dispatchTouchEvent runs normal dispatch first, then handleInterceptTouchEvent records the down
 * point and checks later moves against the touch slop and the drag angle. The view also keeps its
 * LayoutManager state in saveState: it is written on detach and applied again on attach and on
 * instance-state restore.
 */
package com.ralbetec.jalnoren.color.ui.view.theme

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs
import kotlin.math.atan2

class ThemeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var initialX = 0F
    private var initialY = 0F
    /**
     * Distance in pixels that a move must exceed on either weighted axis before its direction is
     * judged.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * This is not cleared after restoring, so each later attach reapplies the state from the last
     * detach.
     */
    private var saveState: Parcelable? = null

    /**
     * Off by default, so no interception handling runs until a caller sets this to true.
     */
    var allowInterrupt = false

    /**
     * Walks up the parents and returns the first ViewPager2, or null once a parent is not a View.
     */
    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as? ViewPager2
    }

    private fun handleInterceptTouchEvent(event: MotionEvent){
        // Without a ViewPager2 ancestor, no request is made for this event.
        val parentViewPager = getParentViewPager() ?: return
        val orientation = parentViewPager.orientation
        when {
            event.action == MotionEvent.ACTION_DOWN -> {
                initialX = event.x
                initialY = event.y
                // On down the parent is blocked from intercepting until a move past the slop
                // decides otherwise.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            event.action == MotionEvent.ACTION_MOVE -> {
                val dx = event.x - initialX
                val dy = event.y - initialY  // 原始Y差值
                val isViewPagerHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
                // 计算各方向移动距离（与ViewPager同方向的轴加权0.5）
                val scaledDx = abs(dx) * if (isViewPagerHorizontal) 0.5f else 1f
                // Halving the pager's own axis means a drag must travel twice as far along it to
                // count as a pager swipe.
                val scaledDy = abs(dy) * if (isViewPagerHorizontal) 1f else 0.5f
                // 角度计算
                val angle = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat()
                // Whole degrees from 0 to 180: near 0 or 180 is horizontal, near 90 is vertical.
                val degree = abs(angle).toInt()
                // Moves within the slop keep the last request. With a horizontal pager and slop 8,
                // dx 14 weighs 7 and does not count.
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // With a vertical pager, dx 20 and dy 30 weigh 20 and 15, so the first branch
                    // keeps the touch in the list.
                    when {
                        //滑动方向与ViewPager方向垂直时禁止父控件拦截
                        isViewPagerHorizontal == scaledDy > scaledDx -> parent.requestDisallowInterceptTouchEvent(true)
                        // abs of atan2 gives 0..180 degrees, so with a horizontal pager drags at
                        // least 30 degrees off horizontal also stay here. For example, dx 10 and
                        // dy 20 is about 63 degrees.
                        isViewPagerHorizontal && degree in 30..149 -> parent.requestDisallowInterceptTouchEvent(true)
                        else -> parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The list handles this event before the parent request changes, so the request only
        // affects later events.
        val result = super.dispatchTouchEvent(ev)
        if (allowInterrupt){
            handleInterceptTouchEvent(ev)
        }
        return result
    }
    // 重新附加到窗口时，先恢复保存的LayoutManager状态
    override fun onAttachedToWindow() {
        if (saveState != null) {
            layoutManager?.onRestoreInstanceState(saveState)
        }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // This runs before super so the state is ready for the next attach.
        saveState = layoutManager?.onSaveInstanceState()
        super.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        super.onRestoreInstanceState(parcelable)
        // This applies the state from the last detach after the framework restore, so it overrides
        // the restored parcelable.
        if (saveState != null) {
            layoutManager?.onRestoreInstanceState(saveState)
        }
    }


}
