/*
 * Supplies a load-more footer for the refresh layout whose only content is a spinner centred in
 * the footer area. The layout calls onStateChanged on each state change, onFinish when loading
 * ends and setNoMoreData when paging runs out. The noMoreData flag survives later state changes,
 * so the spinner stays hidden until the flag is cleared and another state change shows it again.
 */
package com.ralbetec.jalnoren.color.ui.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * 上拉加载更多的底部：加载中显示转圈进度，没有更多数据时不显示
 */
class SwiperRefreshFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshFooter {

    /**
     * Set only by setNoMoreData and read on every state change, so a true value overrides whatever
     * state the layout reports.
     */
    private var noMoreData = false

    private val progressBar = ProgressBar(context).also {
        addView(it, LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        progressBar.visibility = if (noMoreData || newState == RefreshState.None) INVISIBLE else VISIBLE
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        progressBar.visibility = INVISIBLE
        return 0
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        if (noMoreData) {
            progressBar.visibility = INVISIBLE
        }
        // Returning true tells the layout that this footer handles the no-more-data state itself.
        return true
    }
}
