package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main

import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.ThemeViewHolder

/**
 * 描述：自定义的 RecycledViewPool，用于管理回收的 ThemeViewHolder 实例。
 */
class CustomRecycledViewPool : RecyclerView.RecycledViewPool() {

    /**
     * 将视图持有者放入回收池中。
     *
     * @param holder 要回收的 RecyclerView.ViewHolder 实例。
     */
    override fun putRecycledView(holder: RecyclerView.ViewHolder?) {
        super.putRecycledView(holder)
        //如果是 ThemeViewHolder 类型，设置待绑定标志为 true。
        if (holder is ThemeViewHolder) {
            // Flagged only after super has pooled it; holders of other types go in unmarked.
            holder.setPendingBind(true)
        }
    }

}
