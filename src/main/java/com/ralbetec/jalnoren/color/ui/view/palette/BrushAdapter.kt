/*
 * Shows the brushes as a list in which one item at a time is selected, and animates each change. A
 * click that passes the debounce and guide checks calls setSelectPosition, which stores the index,
 * rebinds the old and new rows and reports the item through the constructor callback. On each bind
 * the holder compares the adapter's selectPosition with its own position: the selected brush rises
 * and pulses with a light effect, and the others slide down. The running animator is kept in the
 * image view's tag so that a later bind or a detach can cancel it.
 */
package com.ralbetec.jalnoren.color.ui.view.palette

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jalnoren.app.AppGlobal
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemPaletteBrushBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.jalnoren.utils.kt.getPx
import com.ralbetec.jalnoren.color.util.toAutoSizeOrWideSize
import com.superdo.magina.autolayout.AutoLayout

/**
 * 画笔列表的adapter
 *
 * @constructor
 */
class BrushAdapter(private val onBrushItemClick: (item: PaintToolItem, position: Int) -> Unit) :
    BaseQuickAdapter<PaintToolItem, BrushAdapter.BrushViewHolder>() {

    /**
     * 选中的笔刷位置
     */
    var selectPosition = -1
        /**
         * Starts at -1, meaning nothing is selected; only setSelectPosition changes it.
         */
        private set

    /**
     * 设置选中项并刷新列表
     *
     * @param position Int 位置
     * @param needCallback Boolean 需要回调
     */
    fun setSelectPosition(position: Int, needCallback: Boolean = true) {
        val lastPosition = selectPosition
        selectPosition = position
        // Only rows whose state changes are rebound; on a repeat click the list is not refreshed,
        // but the callback below still runs.
        if (lastPosition != position) {
            notifyItemChanged(lastPosition)
            notifyItemChanged(position)
        }
        if (needCallback) {
            getItem(position)?.let {
                onBrushItemClick.invoke(it, position)
            }
        }
    }

    override fun onBindViewHolder(holder: BrushViewHolder, position: Int, item: PaintToolItem?) {
        item ?: return
        holder.onBindData(selectPosition, item)
        holder.itemView.setOnClickListener {
            //当前点击快速双击防抖
            if (!ClickUtils.isFastDoubleClick(it, 800L)) {
                SoundManager.getInstance().playClick()
                //如果引导动画播放中则禁止点击
                if (AppGlobal.get<Boolean>(AppGlobal.Keys.inPaintGuidePlaying)) {
                    return@setOnClickListener
                }
                setSelectPosition(position)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): BrushViewHolder {
        return BrushViewHolder(parent)
    }

    /**
     * 笔刷viewHolder
     *
     * 头部带动画的viewHolder处理
     *
     */
    class BrushViewHolder(parent: ViewGroup) : QuickViewHolder(R.layout.color_item_palette_brush, parent),
        View.OnAttachStateChangeListener {

        val binding = ColorItemPaletteBrushBinding.bind(itemView)

        /**
         * These hold the last arguments passed to onBindData, so onViewAttachedToWindow can replay
         * the bind after a detach has cancelled the animation.
         */
        private var boundSelectPosition = -1
        private var boundItem: PaintToolItem? = null

        init {
            // The holder listens to its own item view, so animations stop when the view leaves the
            // window and resume when it returns.
            itemView.addOnAttachStateChangeListener(this)
        }

        /**
         * 数据绑定
         *
         * @param position Int 位置
         * @param item PaintToolItem 数据
         */
        fun onBindData(position: Int, item: PaintToolItem) {
            boundSelectPosition = position
            boundItem = item
            // Any animator left from a previous bind is cancelled first, so two animations never
            // fight over the translation and scale of the same view.
            binding.ivImage.tag.let {
                if (it is Animator) {
                    it.cancel()
                }
            }
            if (position == bindingAdapterPosition) {
                binding.ivImage.setImageResource(item.toolResEnum.selectedResId)
                // Slides the image from its current offset back to 0 in 150 ms; the scale pulses
                // start after that 150 ms delay and loop 1 to 1.05 to 1 every 1200 ms until
                // cancelled.
                val animator = ObjectAnimator.ofFloat(binding.ivImage, View.TRANSLATION_Y, binding.ivImage.translationY, 0f)
                    .setDuration(150)

                val animator1 = ObjectAnimator.ofFloat(
                    binding.ivImage,
                    View.SCALE_X,
                    1f,
                    1.05f,
                    1f,
                ).apply {
                    startDelay = 150
                    duration = 1200
                    repeatCount = ValueAnimator.INFINITE
                }
                val animator2 = ObjectAnimator.ofFloat(
                    binding.ivImage,
                    View.SCALE_Y,
                    1f,
                    1.05f,
                    1f,
                ).apply {
                    startDelay = 150
                    duration = 1200
                    repeatCount = ValueAnimator.INFINITE
                }
                // The pivot sits at the bottom centre, so the pulse grows upward from the base;
                // for a width of 60, pivotX is getPx(60) / 2.
                binding.ivImage.pivotX = item.toolResEnum.width.getPx().toFloat() / 2
                binding.ivImage.pivotY = item.toolResEnum.height.toFloat().getPx().toFloat()
                AnimatorSet().apply {
                    playTogether(animator, animator1, animator2)
                    start()
                }.also {
                    binding.ivImage.tag = it
                }
                binding.pagView.setVisible(true)
                binding.pagView.setAssetsPath("pag/color_paint_brush_light.pag")
                binding.pagView.play()
            } else {
                binding.ivImage.setImageResource(item.toolResEnum.normalResId)
                binding.ivImage.tag?.let {
                    if (it is Animator) {
                        it.cancel()
                    }
                }
                // An unselected row slides from wherever it is to an offset of 48 units over 150
                // ms, so a deselected brush drops back smoothly.
                ObjectAnimator.ofFloat(binding.ivImage, View.TRANSLATION_Y, binding.ivImage.translationY, 48f.getPx().toFloat())
                    .setDuration(150).let {
                    it.start()
                    binding.ivImage.tag = it
                }
                binding.pagView.setVisible(false)
                binding.pagView.pause()
            }
            itemView?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.width = item.toolResEnum.width.getPx()
                    params.height = item.toolResEnum.height.getPx()
                    // When AutoLayout's width-to-height ratio is above 0.9, both side margins are
                    // a fixed 30 units; otherwise they come from toAutoSizeOrWideSize.
                    params.leftMargin = if (AutoLayout.getWidthHeightRatio() > 0.9) 30.getPx() else 3.toAutoSizeOrWideSize(19)
                    params.rightMargin = if (AutoLayout.getWidthHeightRatio() > 0.9) 30.getPx() else 3.toAutoSizeOrWideSize(19)
                    it.layoutParams = params
                }
            }
        }

        /**
         * 窗口脱离时
         *
         */
        override fun onViewDetachedFromWindow(v: View) {
            (binding.ivImage.tag as? Animator)?.cancel()
            binding.pagView.pause()
        }

        override fun onViewAttachedToWindow(v: View) {
            // With no animator in the tag the comparison is null == false and nothing happens;
            // only a stored animator that is not started, such as one cancelled on detach,
            // triggers a rebind that rebuilds the animation.
            if ((binding.ivImage.tag as? Animator)?.isStarted == false) {
                boundItem?.let { onBindData(boundSelectPosition, it) }
            }
        }
    }
}
