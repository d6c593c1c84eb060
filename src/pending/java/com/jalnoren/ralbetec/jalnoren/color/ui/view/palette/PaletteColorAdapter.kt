/*
 * Shows a palette's swatches as solid colours, two-colour gradients or images, and keeps one
 * selected position. loadPalette turns a PaletteBean into ColorTexture items, stores them in
 * colors as the base list, picks the selection, reports it to the listener and then hands the list
 * to the adapter. setSelectedEffect builds tinted image items from that base list and selects
 * again. overrideColor is shared state: selectPosition resets it to the Int.MAX_VALUE sentinel,
 * and convert paints only the selected swatch with it while it is set. Swatch clicks go through
 * selectPosition, which redraws the old and new rows and calls the listener.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.palette

import texture.ColorTexture
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewOutlineProvider
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemPaletteColorBinding
import com.jalnoren.ralbetec.jalnoren.color.core.bean.PaletteBean
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorPaletteEffectItem
import com.jalnoren.utils.drawable.DrawableBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralbetec.android.adapter.BaseQuickAdapter
import com.ralbetec.android.adapter.BaseViewHolder
import parser.ColorParser
import tracker.ColorTracker

/**
 * The Boolean passed to the listener is always true from selectPosition; loadPalette passes its
 * shouldAutoNext flag instead.
 */
class PaletteColorAdapter(private val onColorSelectedListener: (ColorTexture, Boolean) -> Unit) : BaseQuickAdapter<ColorTexture, PaletteColorAdapter.ColorViewHolder>(R.layout.color_item_palette_color) {

    class ColorViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val binding = ColorItemPaletteColorBinding.bind(itemView)

    }

    // 选中的位置
    private var selectedPosition = 0

    // 调色板原始色彩
    private var colors: MutableList<ColorTexture> = mutableListOf()

    // 选中的色彩效果
    private var selectedEffect: ColorPaletteEffectItem? = null

    // 圆角半径
    private val radius: Float = DimenUtil.DimenUtil.getScale() * 41f

    // 外轮廓
    private val outlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view != null && outline != null) {
                // The rounded rect uses radius, which is the scale factor times 41, whatever the
                // view's own size.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
    }

    /**
     * 设置@{code position}选中，并可选设置是否发生回调
     * @param position 选中位置索引
     * @param notifyListener 是否通知回调，true通知回调
     */
    fun selectPosition(position: Int, notifyListener: Boolean = true) {
        // An out-of-range position is ignored: no redraw, no listener call, and the override
        // colour is not cleared.
        if (position >= 0 && position < data.size) {
            val last = selectedPosition
            selectedPosition = position
            // Rows are redrawn only when the index changes, but selecting the same index again
            // still clears the override and notifies the listener.
            if (last != position) {
                notifyItemChanged(last)
                notifyItemChanged(selectedPosition)
            }
            // Int.MAX_VALUE clears the override, so convert draws the item's own colour again.
            setOverrideColor(Int.MAX_VALUE)
            if (notifyListener) {
                onColorSelectedListener.invoke(data[selectedPosition], true)
            }
        }
    }

    /**
     * 获取选中的位置
     */
    fun getSelectedPosition() = selectedPosition

    /**
     * 获取选中的@{code ColorTexture}
     */
    fun getSelectedItem(): ColorTexture? {
        return if (selectedPosition >= 0) {
            getItem(selectedPosition)
        } else {
            null
        }
    }

    /**
     * 设置当前的色彩效果列表，重置模式的话，默认选中第一项 {@code resetPosition=true},
     * 否则保持当前选中位置
     * @param effect 色彩效果
     * @param resetPosition 位置重置模式，true重置位置选中第一项
     */
    fun setSelectedEffect(effect: ColorPaletteEffectItem?, resetPosition: Boolean = true) {
        // Image palettes keep a fixed list, so the effect is neither applied nor stored.
        if (colors.firstOrNull()?.type == ColorTexture.TYPE_IMAGE) {
            // 图片色彩块列表固定
            selectPosition(if (resetPosition) 0 else selectedPosition, true)
            return
        }
        // The same effect as before needs no rebuild, so the method only selects again, which also
        // fires the listener.
        if (selectedEffect == effect) {
            selectPosition(if (resetPosition) 0 else selectedPosition, true)
            return
        }
        selectedEffect = effect
        // A null effect is still stored, so a later null call returns early at the check above,
        // and the current data stays as it is.
        if (effect == null) return
        var list = colors
        // Each base item becomes an image-type item carrying the effect's tint; base name "g_p_2"
        // with key "k" becomes "g_p_2_k". The original effect reuses the base list.
        if (!effect.isOriginal()) {
            // 应用效果生成新的集合
            list = colors.map { colorBase ->
                ColorTexture(ColorTexture.TYPE_IMAGE, colorBase.color, colorBase.endColor, effect.tint).also {
                    it.name = "${colorBase.name}_${effect.key}"
                }
            }.toMutableList()
        }
        // colors is not replaced here, so each effect is built from the untinted base list and
        // effects never stack.
        setNewData(list)
        // With resetPosition false the old index is kept; if it is out of range for the new list,
        // selectPosition ignores it.
        selectPosition(if (resetPosition) 0 else selectedPosition, true)
    }

    override fun convert(holder: ColorViewHolder, item: ColorTexture) {
        holder.binding.colorImage.clipToOutline = true
        holder.binding.colorImage.outlineProvider = outlineProvider
        // 选中框是否采用黑色边框
        var isWhite = false
        when (item.type) {
            ColorTexture.TYPE_COLOR -> {
                val shape = GradientDrawable().also {
                    it.setColor(item.color)
                }
                // -0x1 is 0xFFFFFFFF, opaque white; the flag picks which indicator drawable is
                // used.
                isWhite = item.color == -0x1
                // The override colour applies only to the row currently selected.
                if (overrideColor != Int.MAX_VALUE && selectedPosition == holder.adapterPosition) {
                    shape.setColor(overrideColor)
                    isWhite = overrideColor == -0x1
                }
                holder.binding.colorImage.setImageDrawable(shape)
            }
            // 渐变色
            ColorTexture.TYPE_GRADIENT -> {
                val drawable = GradientDrawable().also {
                    it.colors = intArrayOf(item.color, item.endColor)
                    // 渐变色从右上角到左下角
                    it.orientation = GradientDrawable.Orientation.TR_BL
                }
                holder.binding.colorImage.setImageDrawable(drawable)
            }
            // 图片
            ColorTexture.TYPE_IMAGE -> {
                // Int.MAX_VALUE marks a colour that did not parse: no background, as for none.
                if (item.color != Color.TRANSPARENT && item.color != Int.MAX_VALUE) {
                    // This background shows beneath the image that Glide loads into the same view.
                    holder.binding.colorImage.background = GradientDrawable().also {
                        // 不设置渐变色或终态和起始色相等，即使用基础颜色
                        if (item.color == item.endColor || item.endColor == Color.TRANSPARENT) {
                            it.setColor(item.color)
                            // The override is honoured only for solid image backgrounds, not for
                            // gradient ones.
                            if (overrideColor != Int.MAX_VALUE && selectedPosition == holder.adapterPosition) {
                                it.setColor(overrideColor)
                            }
                        } else {
                            // 对于使用渐变色默认采用右上角开始到左下角结束
                            it.colors = intArrayOf(item.color, item.endColor)
                            it.orientation = GradientDrawable.Orientation.TR_BL
                        }
                    }
                }

                // 加载图片
                Glide.with(holder.binding.colorImage)
                    .load(item.assetsPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.binding.colorImage)
            }
            else -> {
            }
        }

        // When isWhite is true the plain color_ic_palette_seleted drawable is used, otherwise the
        // _white one; gradient and image rows never set isWhite.
        if (selectedPosition == holder.adapterPosition) {
            holder.binding.selectedIndicator.visibility = View.VISIBLE
            // 白色底部采用黑色边框
            holder.binding.selectedIndicator
                .setBackgroundResource(if (isWhite) R.drawable.color_ic_palette_seleted else R.drawable.color_ic_palette_seleted_white)
        } else {
            holder.binding.selectedIndicator.visibility = View.GONE
        }

        holder.binding.colorImage.setOnClickListener {
            ThemeEvent.TrackManager.instance.trackClick()
            // The position is read at click time rather than bind time, and a negative value fails
            // selectPosition's range check.
            selectPosition(holder.adapterPosition)
            ColorTracker.track(item.name)
        }
        // The container background is rebuilt on every bind, with corner radius scale times 43 and
        // a translucent fill.
        holder.binding.container.background = DrawableBuilder.builder().apply {
            cornerRadius(DimenUtil.DimenUtil.getScale() * 43)
            solidColor(0x1A58506B)
        }.build()
    }

    fun loadPalette(palette: PaletteBean, position: Int = 0, shouldAutoNext: Boolean) {
        val list = mutableListOf<ColorTexture>()
        palette.colors.forEachIndexed { index, paletteColorBean ->
            val name = "${palette.group}_${palette.name}_${index + 1}"
            when (palette.type) {
                ColorTexture.TYPE_COLOR -> {
                    val parseColor = ColorParser.parse(paletteColorBean.color)
                    // Entries that parse to Int.MAX_VALUE are dropped, so list indices can differ
                    // from palette.colors indices.
                    if (parseColor != Int.MAX_VALUE) {
                        list.add(ColorTexture(parseColor).also {
                            it.name = name
                        })
                    }
                }
                ColorTexture.TYPE_GRADIENT -> {
                    val startColor = ColorParser.parse(paletteColorBean.color)
                    val endColor = ColorParser.parse(paletteColorBean.gradient)
                    // A gradient is kept only when both its start and end colours parse.
                    if (startColor != Int.MAX_VALUE && endColor != Int.MAX_VALUE) {
                        list.add(ColorTexture(startColor, endColor)
                            .also {
                                it.name = name
                            })
                    }
                }
                ColorTexture.TYPE_IMAGE -> {
                    // Image entries need a path; their colour is kept even if it fails to parse,
                    // and convert then draws no background.
                    if (!paletteColorBean.assetsPath.isNullOrEmpty()) {
                        list.add(ColorTexture(paletteColorBean.assetsPath!!).also { it.name = name }.also {
                            it.color = ColorParser.parse(paletteColorBean.color)
                        })
                    }
                }
                else -> {}
            }
        }
        // The position wraps, so position 7 on a 5-item list selects index 2; an empty list gives
        // 0.
        selectedPosition = if (list.isEmpty()) 0 else position % list.size
        if (list.isNotEmpty()) {
            // The listener fires before colors and the adapter data are updated, and not at all
            // for an empty list; overrideColor and selectedEffect are left unchanged.
            onColorSelectedListener(list[selectedPosition], shouldAutoNext)
        }
        colors = list
        setNewData(list)
    }

    // 选中时替换显示的颜色
    private var overrideColor: Int = Int.MAX_VALUE

    /**
     * Nothing is redrawn here; the new colour shows only when the selected row is next bound.
     */
    fun setOverrideColor(color: Int) {
        overrideColor = color
    }
}
