/*
 * Shows sticker paints in a diffed RecyclerView list and routes each click. A locked paint opens
 * the subscription popup through SubscribePopupConsumer. An unlocked paint goes to the open
 * callback, and the holder downloads it if the callback returns false. The last clicked position
 * is remembered, and while the adapter is attached a StickerPaintOpenEvent for that same item
 * retries the open. Each successful open marks the paint used and sends a payload that refreshes
 * only the new tag.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.base.adapter.BaseAppDifferAdapter
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.ralbetec.jalnoren.color.data.event.StickerPaintOpenEvent
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper

class DiyStickerPaintsAdapter(
    private val lifecycle: Lifecycle,
    private val open: (DiyStickerPaintItem) -> Boolean
) : BaseAppDifferAdapter<DiyStickerPaintItem, DiyStickerViewHolder>(Diff()) {

    /**
     * Starts at 0 and changes only on a click; the event handler looks only at this position.
     */
    private var selectedPosition = 0

    init {
        animationEnable = false
        isStateViewEnable = true
    }

    private val itemWidth: Int
        get() = MainThemeListHelper.getMainItemWidth()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Uses data-class equality, which covers dataBean, previewPath and isDownload but not
        // used. An event whose item differs in any of those fields is ignored.
        KidsRxBus.registerMain(this, StickerPaintOpenEvent::class.java) {
            // Events that arrive while the lifecycle is below RESUMED are dropped, not queued.
            if (!ClickUtils.isFastDoubleClick() && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val item = getItem(selectedPosition)
                if (item != null && it.item == item) {
                    if (open(it.item)) {
                        item.used = true
                        // The payload makes the bind below take the partial path instead of a full
                        // rebind.
                        notifyItemChanged(selectedPosition, UpdateNewTagPayload)
                    }
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        KidsRxBus.unregisterAll(this)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? DiyStickerViewHolder)?.onViewAttachedToWindow(this)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? DiyStickerViewHolder)?.onViewDetachedFromWindow()
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): DiyStickerViewHolder {
        val holder = DiyStickerViewHolder(parent)
        MainThemeListHelper.createDebugText(holder)
        return holder
    }

    override fun onBindViewHolder(holder: DiyStickerViewHolder, position: Int, item: DiyStickerPaintItem?, payloads: List<Any>) {
        // Only the first payload is checked; a list that starts with anything else falls back to a
        // full bind.
        if (payloads.isNotEmpty() && payloads.firstOrNull() is UpdateNewTagPayload) {
            item?.used = true
            holder.updateNewTag()
        } else {
            super.onBindViewHolder(holder, position, item, payloads)
        }
    }

    override fun onBindViewHolder(holder: DiyStickerViewHolder, position: Int, item: DiyStickerPaintItem?) {
        item ?: return
        holder.onBindViewHolder(item, itemWidth)
        holder.itemView.setOnClickListener {
            //防连点
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            // Recorded before any branch, so the event path can later match the item that was
            // clicked last.
            selectedPosition = holder.bindingAdapterPosition
            SoundManager.getInstance().playGlobal(SoundType.ClickTheme)
            if (!item.isUnlock()) {
                ActivityManager.getDefault().whenCurActAlive(SubscribePopupConsumer(item))
            } else {
                if (open(item)) {
                    item.used = true
                    notifyItemChanged(selectedPosition, UpdateNewTagPayload)
                } else {
                    // A false return from open is taken to mean the content is not yet usable, and
                    // the holder starts the download.
                    holder.download(item)
                }
            }
        }
    }

    class Diff : DiffUtil.ItemCallback<DiyStickerPaintItem>() {
        override fun areItemsTheSame(oldItem: DiyStickerPaintItem, newItem: DiyStickerPaintItem): Boolean {
            // Items are the same paint when their paintId matches. Contents compare by data-class
            // equality, so a change to used alone never triggers a diff rebind, which is why the
            // open paths notify with the payload themselves.
            return oldItem.dataBean.paintId == newItem.dataBean.paintId
        }

        override fun areContentsTheSame(oldItem: DiyStickerPaintItem, newItem: DiyStickerPaintItem): Boolean {
            return oldItem == newItem
        }
    }

    private data object UpdateNewTagPayload
}
