/*
 * Shows a horizontal row of dots for a material category, one dot per item, with the selected dot
 * drawn wider. setNewData stores the selected index and replaces the adapter's list. The inner
 * adapter reads that index from the outer view when it binds each dot.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.kt.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.superdo.magina.autolayout.AutoLayout

/**
 * 材质包指示器的自定义RecyclerView
 *
 */
class MaterialIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    /**
     * 指示器列表的adapter
     */
    private val indicatorAdapter = Adapter()

    /**
     * 选中的列表位置
     */
    private var selectPosition = 0

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = indicatorAdapter
    }

    /**
     * 材质列表指示器的设置数据
     *
     * @param classifyItem PaletteClassifyItem 材质种类数据
     * @param selectPosition Int 选中位置
     */
    fun setNewData(classifyItem: PaletteClassifyItem, selectPosition: Int = 0) {
        // With fewer than two items the view is hidden and its list emptied, so a single dot is
        // never shown.
        if (classifyItem.count < 2) {
            //不够2个 不显示指示器
            setVisible(false)
            indicatorAdapter.setNewData(listOf())
            return
        }
        setVisible(true)
        this.selectPosition = 0
        // Out-of-range selections fall back to 0: with a count of 3 and a selectPosition of 5,
        // three dots appear and the first one is wide.
        if (selectPosition in 0..<classifyItem.count) this.selectPosition = selectPosition
        indicatorAdapter.setNewData(Array(classifyItem.count) { it.toString() }.toList())
    }

    /**
     * 指示器列表的adapter
     *
     * @constructor
     */
    inner class Adapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.color_item_dot_indicator) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            val view = helper.getView<View>(R.id.indicator_view)
            // The selected dot is 50 AutoLayout unit sizes wide and the others are 20; assigning
            // layoutParams back to the view applies the new width.
            view.layoutParams.width = (AutoLayout.getUnitSize() * if (selectPosition == helper.bindingAdapterPosition) 50 else 20).toInt()
            view.layoutParams = view.layoutParams
        }
    }
}
