/*
 * Resolves touch conflicts between the banner's ViewPager2 and an enclosing ThemeRecyclerView. For
 * each gesture, onInterceptTouchEvent decides whether the pager or the list gets the move, by
 * setting the list's allowInterrupt flag and the parent's disallow-intercept request. The view
 * also reaches Banner's private page-change callback through reflection. destroy keeps a copy of
 * that callback before teardown, and recreate registers it on the pager again and writes it back,
 * so destroy must run before recreate for the copy to exist.
 */
package com.ralbetec.jalnoren.color.ui.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewParent
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.app.inithelper.config.DiyIndexBannerConfigBean
import com.ralbetec.jalnoren.color.ui.view.theme.ThemeRecyclerView
import com.youth.banner.Banner
import java.lang.reflect.Field
import kotlin.math.abs

/**
 * ViewPager2 包裹 RecyclerView ，控制 RecyclerView 的内部滚动事件问题
 */
class MainBannerView : Banner<DiyIndexBannerConfigBean.BannerConfig, ImageAdapter> {

    /**
     * mTouchSlop 会随分辨率变化得到不同数据，停止viewPager拖动的滑动距离最小值
     */
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop / 2
    /**
     * This stays null if the field lookup fails, and every reflective step below is then skipped.
     */
    private var mPageChangeCallbackField: Field? = null
    /**
     * This copy of the callback is kept after destroy so that recreate can restore it.
     */
    private var mPageChangeCallbackInstance: Any? = null
    private var startY = 0f
    private var startX = 0f

    /**
     * The ancestor walk runs once, on first use during a touch, and its result is cached,
     * including null when no ThemeRecyclerView encloses the banner.
     */
    private val themeRecyclerView by lazy {
        var current: ViewParent? = parent
        while (current != null) {
            if (current is ThemeRecyclerView) {
                return@lazy current
            }
            current = current.parent
        }
        null
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        try {
            // The name must match Banner's private field; a mismatch is swallowed and leaves the
            // field null.
            mPageChangeCallbackField = Banner::class.java.getDeclaredField("mPageChangeCallback")
            mPageChangeCallbackField?.isAccessible = true
        } catch (e: Throwable) {
            // 反射失败时不处理
        }
    }

    override fun destroy() {
        try {
            if (mPageChangeCallbackField != null) {
                val any = mPageChangeCallbackField?.get(this)
                // Only a non-null value replaces the stored copy, so an earlier capture is not
                // erased.
                if (any != null) {
                    mPageChangeCallbackInstance = any
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The callback is read before super.destroy runs, so the copy reflects the state before
        // teardown.
        super.destroy()
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // When swiping is disabled, no arbitration is done and the flags stay unchanged.
        if (!viewPager2.isUserInputEnabled) {
            return super.onInterceptTouchEvent(event)
        }
        // A null event throws here.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录按下时的坐标
                startX = event.x
                startY = event.y
                // 初始设置请求列表与ViewPage2都不拦截事件
                themeRecyclerView?.allowInterrupt = false
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                // 获取移动坐标
                val endX = event.x
                val endY = event.y
                // 计算触摸间距
                val distanceX = abs(endX - startX)
                val distanceY = abs(endY - startY)
                // Take a horizontal pager with a scaled slop of 8, which gives mTouchSlop 4. A
                // move of dx 10 and dy 3 counts as a pager swipe, while dx 3 and dy 10 leaves the
                // move to the list.
                val isVpScroll = if (viewPager2.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    distanceX > mTouchSlop && distanceX > distanceY
                } else {
                    distanceY > mTouchSlop && distanceY > distanceX
                }
                // 当ViewPage2发生移动时，是否拦截事件；当间距小于滑动停止边距时，那么列表滚动，ViewPage2不滚动；否则列表不滚动
                themeRecyclerView?.allowInterrupt = isVpScroll
                // When false, ancestors may intercept again, so the list scrolls instead of the
                // pager.
                parent.requestDisallowInterceptTouchEvent(isVpScroll)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // 离开屏幕时，列表接管事件，可以继续滚动
                themeRecyclerView?.allowInterrupt = false
                // Both flags are reset so the next gesture starts with the list in control.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // The banner's own interception decision is always returned; this method only adjusts
        // flags on ancestors.
        return super.onInterceptTouchEvent(event)
    }


    /**
     * 重新设置ViewPage的监听
     */
    fun recreate() {
        try {
            var any: Any? = null
            if (mPageChangeCallbackField != null) {
                any = mPageChangeCallbackField?.get(this)
            }
            // The live field value is preferred, and the copy saved in destroy is the fallback.
            if (any != null) {
                mPageChangeCallbackInstance = any
            } else {
                any = mPageChangeCallbackInstance
            }
            if (any is ViewPager2.OnPageChangeCallback) {
                // Unregistering first prevents the same callback from being registered twice.
                viewPager2?.unregisterOnPageChangeCallback(any)
                viewPager2?.registerOnPageChangeCallback(any)
                if (mPageChangeCallbackField != null) {
                    // The value is written back so that Banner's field points at the restored
                    // callback again.
                    mPageChangeCallbackField?.set(this, any)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
