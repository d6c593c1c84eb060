/*
 * Base holder for main-screen rows built on QuickViewHolder, offering empty open hooks for binding
 * a MainItem, payload updates, and window attach and detach that subclasses override as needed.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder

import android.view.View
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.data.item.MainItem

/**
 * 主界面 ViewHolder
 */
open class MainViewHolder(view: View) : QuickViewHolder(view) {

    /**
     * 绑定数据
     */
    open fun onBindData(item: MainItem) {

    }

    /**
     * View 有更新时回调
     */
    open fun onPayloadUpdated(item: MainItem, payloads: List<Any>): Boolean {
        // A subclass that does not override this returns false for every payload list.
        return false
    }

    /**
     * View attach
     */
    open fun onViewAttachedToWindow(item: MainItem) {

    }

    /**
     * View detach
     */
    open fun onViewDetachedFromWindow(item: MainItem) {

    }
}
