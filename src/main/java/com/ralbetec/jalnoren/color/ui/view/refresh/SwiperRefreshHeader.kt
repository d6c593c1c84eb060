/*
 * Supplies a pull-to-refresh header whose only content is a centred spinner. onStateChanged shows
 * it for every state except None, and onFinish hides it once refreshing ends.
 */
package com.ralbetec.jalnoren.color.ui.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * 下拉刷新头：居中的转圈进度，下拉时出现，刷新结束时隐藏
 */
class SwiperRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    private val progressBar = ProgressBar(context).also {
        addView(it, LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        progressBar.visibility = if (newState == RefreshState.None) INVISIBLE else VISIBLE
    }

    /**
     * Returns 0 as the finish time, so this header asks the layout for no extra delay before it
     * settles.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        progressBar.visibility = INVISIBLE
        return 0
    }
}
