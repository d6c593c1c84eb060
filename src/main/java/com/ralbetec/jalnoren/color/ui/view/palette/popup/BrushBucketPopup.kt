/*
 * A popup view for the paint bucket tool. It inflates its own layout into itself and gives the
 * list a BrushBucketLayoutManager at construction. On show it hands the tool item and click
 * callback straight to the list. It stores a dismiss callback for the host but does not call it
 * itself, and show returns this so calls can be chained.
 */
package com.ralbetec.jalnoren.color.ui.view.palette.popup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalnoren.plugin.color.databinding.ColorViewBrushPopupBucketBinding
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolItem

/**
 * 油漆桶弹窗
 */
class BrushBucketPopup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AutoConstraintLayout(context, attrs), IBrushPopup {

    // ==================== 视图绑定 ====================
    private val binding: ColorViewBrushPopupBucketBinding =
        ColorViewBrushPopupBucketBinding.inflate(LayoutInflater.from(context), this)

    // ==================== 公共属性 ====================
    private var dismissCallback: () -> Unit = {}

    override fun getDismissPopupCallback(): () -> Unit = dismissCallback

    override fun setDismissPopupCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    // ==================== 初始化 ====================
    init {
        binding.rvList.layoutManager = BrushBucketLayoutManager(context)
    }

    // ==================== 公共方法 ====================
    override fun show(
        item: PaintToolItem, onItemClick: (BrushModuleData, Int) -> Unit
    ): BrushBucketPopup {
        // The caller's callback goes to the list unwrapped, so no lock or payment check happens
        // for bucket modules.
        binding.rvList.setNewData(item, onItemClick)
        return this
    }
}
