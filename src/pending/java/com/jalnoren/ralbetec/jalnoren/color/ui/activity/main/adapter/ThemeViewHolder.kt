/*
 * Holds one theme item view with two flags: preloaded marks holders built ahead of time for the
 * shared pool, and pendingBind makes the next bindAdapter call attach the adapter even when the
 * holder is not recyclable.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Describe: Cache ViewHolder
 */
class ThemeViewHolder(item: View) : BaseViewHolder(item) {
    var preloaded = false //该类是否是预加载
    var pendingBind = false //是否需要重新绑定Adapter

    /**
     * Bind adapter
     */
    fun bindAdapter(adapter: ColorThemeAdapter) {
        // Binding runs when the holder is recyclable or was flagged, and clears the flag so a
        // later call does not rebind.
        if (isRecyclable || pendingBind) {
            setAdapter(adapter)
            adapter.bindViewClickListener(this)
            pendingBind = false
        }
    }
}
