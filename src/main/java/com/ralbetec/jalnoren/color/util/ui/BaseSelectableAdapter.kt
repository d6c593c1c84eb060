/*
 * Keeps one selected row in a BaseQuickAdapter list: subclasses bind row views through
 * setSelectClickListener, a click plays a sound and calls setSelectPosition, which redraws the old
 * and new rows and reports the item.
 */
package com.ralbetec.jalnoren.color.util.ui

import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType

/**
 * 可选中列表项的 Adapter 基类
 */
abstract class BaseSelectableAdapter<T, VH : BaseViewHolder>(
    @LayoutRes layoutResId: Int,
    protected val onSelectedListener: (position: Int, item: T) -> Unit
) : BaseQuickAdapter<T, VH>(layoutResId) {

    open var selectPosition = 0

    open fun setSelectPosition(position: Int, callListener: Boolean = true) {
        val lastSelectedPosition = selectPosition
        selectPosition = position
        // Reselecting the same row skips the redraw but still calls the listener below.
        if (lastSelectedPosition != position) {
            notifyItemChanged(lastSelectedPosition)
            notifyItemChanged(position)
        }
        // No listener call when getItem finds no item at that position.
        getItem(position)?.let {
            if (callListener) {
                onSelectedListener.invoke(position, it)
            }
        }
    }

    // 点击后上报事件并选中该位置
    protected fun setSelectClickListener(view: View, position: Int) {
        view.setOnClickListener {
            SoundManager.getInstance().play(SoundType.ClickPaletteChanged)
            setSelectPosition(position)
        }
    }

}
