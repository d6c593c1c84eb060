/*
 * Puts 10 units of space on every side of each item, so neighbouring items end up 20 units apart.
 * Each value is truncated by toInt: a unit of 1.35 gives 13 px per side.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.superdo.magina.autolayout.AutoLayout

/**
 * 批量发布弹窗作品列表的间距：与列表的内边距（左右 10、上下 27）配合，每个作品四周留白
 */
class CreationItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val unit = AutoLayout.getUnitSize()
        outRect.left = (unit * 10).toInt()
        outRect.right = (unit * 10).toInt()
        outRect.top = (unit * 10).toInt()
        outRect.bottom = (unit * 10).toInt()
    }
}
