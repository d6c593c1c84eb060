/*
 * Resizes the paint list and the adapter's empty view to fit the refresh layout, run as a
 * no-argument function; both heights come from refreshLayout.height, so the result is only
 * meaningful after that layout has been measured.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.view.ViewGroup
import com.jalnoren.plugin.color.databinding.ColorActivityPersionalBinding
import com.jalnoren.utils.kt.getPx

/**
 * 列表高度调整器
 */
internal class ListHeightAdjuster(
    private val binding: ColorActivityPersionalBinding,
    private val activity: ColorPersonalActivity
) : (() -> Unit) {
    override fun invoke() {
        // 动态设置列表高度
        binding.run {
            // 设置 RecyclerView 高度
            paintList?.let { recyclerView ->
                recyclerView.layoutParams?.let { params ->
                    params.height = refreshLayout.height - 290.getPx()
                    // Reassigning layoutParams makes the view request a new layout; for example a
                    // refreshLayout of 2000 px and a 290.getPx() of 870 give a list 1130 px tall.
                    recyclerView.layoutParams = params
                }
            }
            
            // 设置空视图高度
            activity.adapterEmptyView?.let { emptyView ->
                emptyView.layoutParams?.let { params ->
                    when (params) {
                        is ViewGroup.MarginLayoutParams -> {
                            // Only MarginLayoutParams are resized, and the empty view subtracts
                            // 800.getPx() instead of the list's 290.getPx().
                            val finalHeight = refreshLayout.height - 800.getPx()
                            params.height = finalHeight
                            emptyView.layoutParams = params
                        }
                    }
                }
            }
        }
    }
}
