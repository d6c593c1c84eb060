/*
 * A RecyclerView that lists one paint tool's style modules and tracks which one is selected, using
 * its own inner adapter. setNewData loads the tool's modules, restores the last-used index from
 * SpCacheUtils, and attaches the adapter. A tap selects the row and passes the module and its
 * index to the callback. select keeps the previous index so rollbackOldSelect can step back one
 * choice.
 */
package com.ralbetec.jalnoren.color.ui.view.palette.popup

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.plugin.color.databinding.ColorItemBrushModuleBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.utils.sp.SpCacheUtils
import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolItem
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteResourceConst

/**
 * 笔刷弹窗里的笔刷样式列表：初始选中上次使用的样式，点击后选中并回调
 */
class BrushModuleRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var modules: List<BrushModuleData> = emptyList()
    private var onItemClick: (BrushModuleData, Int) -> Unit = { _, _ -> }
    private val moduleAdapter = ModuleAdapter()

    /** 当前选中的下标 */
    var selectBrushModuleIndex = -1
        private set

    /** 上一次的选中下标，用于撤销未生效的选择 */
    private var oldSelectIndex = -1

    val selectBrushModule: BrushModuleData?
        get() = modules.getOrNull(selectBrushModuleIndex)

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(item: PaintToolItem, onItemClick: (BrushModuleData, Int) -> Unit) {
        this.modules = item.brushData.modules
        this.onItemClick = onItemClick
        // The saved index is keyed by the brush data id. A missing or non-Int value falls back to
        // 0.
        val lastIndex = SpCacheUtils.get(SpKeyColor.LastUseBrushModuleIndex, item.brushData.id) as? Int ?: 0
        // A saved index past the end of the current module list, such as 5 with only 3 modules,
        // also resets to 0.
        selectBrushModuleIndex = if (lastIndex in modules.indices) lastIndex else 0
        // After loading, the old and current indexes match, so an immediate rollback keeps the
        // same row.
        oldSelectIndex = selectBrushModuleIndex
        // The adapter is set only when it is not already attached, so repeated calls just refresh
        // the rows.
        if (adapter !== moduleAdapter) {
            adapter = moduleAdapter
        }
        moduleAdapter.notifyDataSetChanged()
    }

    /** 恢复到上一次的选中项（例如付费项未解锁） */
    fun rollbackOldSelect() {
        if (oldSelectIndex in modules.indices) {
            // Rollback goes through select, so the current index becomes the new old one, and two
            // calls in a row swap back and forth.
            select(oldSelectIndex)
        }
    }

    private fun select(index: Int) {
        val last = selectBrushModuleIndex
        oldSelectIndex = last
        selectBrushModuleIndex = index
        // Only the two changed rows are refreshed. The previous row is skipped when it is -1 or
        // out of range.
        if (last in modules.indices) moduleAdapter.notifyItemChanged(last)
        moduleAdapter.notifyItemChanged(index)
    }

    private class ModuleHolder(val binding: ColorItemBrushModuleBinding) : ViewHolder(binding.root)

    private inner class ModuleAdapter : Adapter<ModuleHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleHolder =
            ModuleHolder(ColorItemBrushModuleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = modules.size

        override fun onBindViewHolder(holder: ModuleHolder, position: Int) {
            val data = modules[position]
            // A resource id of 0 from the module name falls back to the lookup by pen id.
            val resId = PaletteResourceConst.getBucketModuleResId(data.name).takeIf { it != 0 }
                ?: PaletteResourceConst.getBucketModuleResId(data.penId)
            holder.binding.ivImage.setImageResource(resId)
            holder.binding.ivSelected.setVisible(position == selectBrushModuleIndex)
            holder.itemView.setOnClickListener {
                if (ClickUtils.isFastDoubleClick(it, 300L)) return@setOnClickListener
                SoundManager.getInstance().play(SoundType.ClickPaletteChanged)
                // The position is read when the click happens. A holder that is no longer bound
                // gives an index outside the list, which is ignored.
                val index = holder.bindingAdapterPosition
                if (index !in modules.indices) return@setOnClickListener
                select(index)
                // The callback runs after the selection changes, so a caller that rejects the
                // choice can call rollbackOldSelect to restore the previous row.
                onItemClick.invoke(modules[index], index)
            }
        }
    }
}

/** 油漆桶样式：4 列网格 */
class BrushBucketLayoutManager(context: Context) : GridLayoutManager(context, 4)

/** 特效（印章、滚筒）样式：4 列网格 */
class BrushEffectLayoutManager(context: Context) : GridLayoutManager(context, 4)

/** 画笔样式：横向一行 */
class BrushPenLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false)
