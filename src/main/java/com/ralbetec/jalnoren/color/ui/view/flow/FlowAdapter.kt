/*
 * A list-backed adapter for JDFoldLayout. It keeps its own copy of the items and calls the
 * layout's registered callback whenever setNewData replaces them. Subclasses supply view creation
 * and binding.
 */
package com.ralbetec.jalnoren.color.ui.view.flow

import android.view.View
import android.view.ViewGroup

/**
 * 流式布局 [JDFoldLayout] 的适配器
 */
abstract class FlowAdapter<T> {

    private val data = mutableListOf<T>()

    /** 数据变化时由布局注册，用来重建子 View */
    internal var onDataChanged: (() -> Unit)? = null

    fun setNewData(list: List<T>?) {
        data.clear()
        // A null list just clears the data. The contents are copied, so later changes to the
        // passed list don't reach the layout.
        list?.let { data.addAll(it) }
        onDataChanged?.invoke()
    }

    fun getCount(): Int = data.size

    /**
     * Out-of-range positions return null instead of throwing.
     */
    fun getItem(position: Int): T? = data.getOrNull(position)

    /** 创建 position 的 View */
    abstract fun getView(parent: ViewGroup?, item: T?, position: Int): View

    /** 绑定 position 的数据 */
    abstract fun initView(view: View, item: T?, position: Int)
}
