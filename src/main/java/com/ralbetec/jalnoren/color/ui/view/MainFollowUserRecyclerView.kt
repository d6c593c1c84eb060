package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.utils.kt.px
import kotlin.math.abs

class MainFollowUserRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var mTouchSlop = 0

    private var startX = 0f

    private var startY = 0f

    /**
     * Walks up to the nearest ViewPager2 ancestor, or null if none is found or it scrolls
     * vertically. It is lazy because no parent exists at construction time. The result is cached,
     * so it is fixed on first touch.
     */
    private val viewPager2 by lazy {
        var parent = parent
        while (parent != null && parent !is ViewPager2) {
            parent = parent.parent
        }
        if (null != parent && parent is ViewPager2) {
            if (parent.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                return@lazy parent
            } else {
                null
            }
        } else {
            null
        }
    }

    private val linearLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)

    init {
        // Half the system slop, so a horizontal drag is claimed sooner than the default.
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop / 2
        val manager = linearLayoutManager
        layoutManager = manager
        itemAnimator = null
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = manager.getPosition(view)
                // The outer edges of the first and last items get 32 and inner edges get 40, so
                // neighbouring items sit 80 apart. A single item takes the first-item branch.
                if (position == 0) {
                    // 第一个
                    outRect.left = 32.px
                    outRect.right = 40.px
                } else if (position == manager.itemCount - 1) {
                    // 最后一个
                    outRect.left = 40.px
                    outRect.right = 32.px
                } else {
                    outRect.left = 40.px
                    outRect.right = 40.px
                }
            }
        })
    }

    private fun isScrollable(): Boolean = null != adapter && adapter!!.itemCount > 0

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Without a horizontal pager, or when the pager ignores input, the default handling
        // applies.
        return if (viewPager2?.isUserInputEnabled == false
            || ev == null
            || viewPager2 == null
        ) {
            super.onInterceptTouchEvent(ev)
        } else {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = ev.x
                    startY = ev.y
                    // When there are items, stops ancestors, including the pager, from taking the
                    // gesture before this view has decided.
                    parent.requestDisallowInterceptTouchEvent(isScrollable())
                }

                MotionEvent.ACTION_MOVE -> {
                    // Only horizontal travel counts. With no items the pager keeps the drag.
                    if (isScrollable() && abs(ev.x - startX) > mTouchSlop) {
                        parent.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }

                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            super.onInterceptTouchEvent(ev)
        }
    }
}
