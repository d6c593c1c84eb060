package com.ralbetec.jalnoren.color.ui.popup.bgm

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.constant.ColorBgmEnum
import com.jalnoren.utils.kt.getPx

/**
 * Shows the BGM rows. Exactly one row, selectPosition, is highlighted, and only while isEnable is
 * true.
 */
class BgmListAdapter(private val onItemClickListener: ((ColorBgmEnum) -> Unit)) :
    BaseQuickAdapter<ColorBgmEnum, QuickViewHolder>() {

    /**
     * Starts at 0 until the caller sets the saved selection.
     */
    private var selectPosition = 0
    var isEnable = true
        @SuppressLint("NotifyDataSetChanged")
        set(enable) {
            field = enable
            // Every row's alpha and highlight depend on isEnable, so all rows are rebound.
            notifyDataSetChanged()
        }

    fun setSelectPosition(newPosition: Int) {
        val oldPosition = selectPosition
        selectPosition = newPosition
        if (oldPosition != newPosition) {
            notifyItemChanged(oldPosition)
            notifyItemChanged(newPosition)
        }
        // The listener fires even when the position is unchanged, so reselecting a row still
        // re-applies its BGM. A null item gives no callback.
        getItem(selectPosition)?.let { onItemClickListener.invoke(it) }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.color_item_bgm, parent)
    }


    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: ColorBgmEnum?
    ) {
        if (item == null) return
        // Disabled rows are dimmed to 70% alpha rather than hidden.
        holder.itemView.alpha = if (isEnable) 1F else 0.7F
        holder.setText(R.id.tv_title, item.titleRes)
        holder.setVisible(
            R.id.iv_sound,
            position == selectPosition && isEnable
        )
        val kidsImageView = holder.getView<KidsImageView>(R.id.iv_sound)
        if (position == selectPosition && isEnable) {
            holder.getView<View>(R.id.v_bg).background = KidsDrawableUtil.newBuilder()
                .corners(30f.getPx())
                .borderColor(Color.parseColor("#FF6C6D76")).borderSize(3.getPx())
                .color(Color.parseColor("#FFFEE483"))
                .build()
            kidsImageView.getImageView().setVisible(false)

            // The selected row swaps its still image for the animated sound wave.
            val pagView = kidsImageView.requirePagView()
            pagView.setVisible(true)
            pagView.setAssetsPath("pag/sound_wave_playing.pag")
            pagView.setRepeatCount(-1)
            pagView.play()
        } else {
            holder.getView<View>(R.id.v_bg).background = KidsDrawableUtil.newBuilder()
                .corners(30f.getPx())
                .borderColor(Color.parseColor("#FFA19AB5")).borderSize(3.getPx())
                .color(-0x1).build()

            kidsImageView.getImageView().setVisible(true)
            // getPagView is null for rows that never required one, so there is nothing to hide or
            // pause.
            kidsImageView.getPagView()?.let {
                it.setVisible(false)
            }
            kidsImageView.getPagView()?.let {
                it.pause()
            }
        }
        //点击事件
        holder.itemView.setOnClickListener {
            // Taps within 800 ms of the last one are ignored.
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener

            SoundManager.getInstance().playClick()

            // While BGM is off, a tap still plays the click sound but only shows the mute tip.
            if (!isEnable) {
                KidsToastUtil.showToastShort(com.jalnoren.R.string.color_bgm_mute_tips)
                return@setOnClickListener
            }
            // Uses the position captured at bind time.
            setSelectPosition(position)
        }
    }

}
