/*
 * A popup for pen-like tools that chooses a background image by tool type and passes the item and
 * click callback straight to the list. The list gets a BrushPenLayoutManager during construction.
 * The dismiss callback is only stored for the host, and show returns this for chaining.
 */
package com.ralbetec.jalnoren.color.ui.view.palette.popup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewBrushPopupPenBinding
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolItem
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolResEnum

/**
 * 笔刷弹窗布局
 */
class BrushPenPopup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AutoConstraintLayout(context, attrs), IBrushPopup {

    // ==================== 视图绑定 ====================
    private val binding: ColorViewBrushPopupPenBinding =
        ColorViewBrushPopupPenBinding.inflate(LayoutInflater.from(context), this)

    // ==================== 公共属性 ====================
    private var dismissCallback: () -> Unit = {}

    override fun getDismissPopupCallback(): () -> Unit = dismissCallback

    override fun setDismissPopupCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    // ==================== 初始化 ====================
    init {
        binding.rvList.layoutManager = BrushPenLayoutManager(context)
        // Sets the same no-op the field already starts with, so until a host replaces it,
        // dismissing through it does nothing.
        setDismissPopupCallback {}
    }

    // ==================== 公共方法 ====================
    override fun show(
        item: PaintToolItem, onItemClick: (BrushModuleData, Int) -> Unit
    ): BrushPenPopup {
        when (item.toolResEnum) {
            // Pencil, Eraser and Crayon each have their own background; any other tool falls back
            // to the pen background.
            PaintToolResEnum.Pencil -> binding.ivBg.setImageResource(R.drawable.color_bg_brush_module_popup_pencil)
            PaintToolResEnum.Eraser -> binding.ivBg.setImageResource(R.drawable.color_bg_brush_module_popup_eraser)
            PaintToolResEnum.Crayon -> binding.ivBg.setImageResource(R.drawable.color_bg_brush_module_popup_crayon)
            else -> binding.ivBg.setImageResource(R.drawable.color_bg_brush_module_popup_pen)
        }
        // The click callback reaches the list unwrapped, so no lock or payment check applies to
        // these modules.
        binding.rvList.setNewData(item, onItemClick)
        return this
    }
}
