/*
 * Shows the main list of MainItem rows through a diffing base adapter. View type 2 creates a
 * banner holder and every other type creates a theme holder; both report clicks through the
 * nullable listener properties. Outside events update rows in place: a paint preview change
 * patches one ColorThemeItem's local picture path, and a theme change either swaps in fresh data
 * from ThemeDataHelper or posts ThemeLastTimeEvent for the row. Holders that are
 * LifecycleEventObservers follow the owner's lifecycle only while attached to the window. Partial
 * binds go to the holder first, and only payloads it declines reach a full bind.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.jalnoren.app.inithelper.config.DiyIndexBannerConfigBean
import com.jalnoren.base.adapter.BaseAppDifferAdapter
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.PaintPreviewChangedEvent
import com.jalnoren.utils.rxbus.event.ThemeLastTimeEvent
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.ralbetec.jalnoren.color.data.item.MainItem
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.MainBannerViewHolder
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.MainPaintViewHolder
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.MainViewHolder
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper

class ColorMainAdapter(private val lifecycleOwner: LifecycleOwner) :
    BaseAppDifferAdapter<MainItem, MainViewHolder>(DiffUtilCallback()) {
    var onBannerItemClickListener: ((DiyIndexBannerConfigBean.BannerConfig) -> Unit)? = null
    var onPaintItemClickListener: ((View, Int, ColorThemeItem) -> Unit)? = null

    /**
     * Created from the context on the first onCreateViewHolder call and reused for every later
     * inflation.
     */
    private lateinit var layoutInflater: LayoutInflater

    init {
        // 设置是否需要支持无数据视图
        isStateViewEnable = true
    }

    /**
     * The item's own itemType is the view type, so it must agree with the branch in
     * onCreateViewHolder, where 2 means banner.
     */
    override fun getItemViewType(i: Int, list: List<MainItem>): Int {
        return list[i].itemType
    }

    /**
     * 绘画预览更新了
     * @param event PaintPreviewChangedEvent
     */
    fun onPreviewChanged(event: PaintPreviewChangedEvent) {
        // Only Paint-type preview events touch this list; all other types are ignored.
        if (event.type != PaintPreviewChangedEvent.Type.Paint) {
            return
        }
        // Linear scan that stops at the first row whose themeId matches, so a duplicated themeId
        // only has its first row updated.
        for (pos in 0 until itemCount) {
            val item = getItem(pos)
            if (item != null && item is ColorThemeItem && TextUtils.equals(
                    item.themeId,
                    event.paintId
                )
            ) {
                // 1. 更新内存数据
                item.localPicPath = event.previewPath
                notifyItemChanged(pos)
                break
            }
        }
    }

    /**
     * 主题数据变化
     * @param isRefresh Boolean 为true时替换该位置的主题数据，否则仅通知更新状态
     */
    fun onThemeDataChanged(themeId: String, isRefresh: Boolean) {
        // An id that ThemeDataHelper cannot resolve leaves the list unchanged.
        ThemeDataHelper.getThemeItem(themeId)?.let { newThemeItem ->
            // 首先判断是否存在之前更新过的，有则恢复
            var preThemeId = ThemeDataHelper.getPreUpdateThemeId()
            // When the previously updated theme is the same as this one, its id is cleared so the
            // loop does not post false and then true for the same row.
            if (TextUtils.equals(preThemeId, themeId)) {
                preThemeId = ""
            }

            // There is no early exit here, because both the previous row and the current row may
            // need handling in one pass.
            for (pos in 0 until itemCount) {
                val item = getItem(pos)
                if (item != null && item is ColorThemeItem) {
                    // 先将之前更新的位置数据恢复正常状态
                    if (TextUtils.equals(item.themeId, preThemeId)) {
                        // Posts an event telling the earlier row to return to its normal state.
                        KidsRxBus.post(ThemeLastTimeEvent(preThemeId, false))
                    }

                    // 最新更新的内容
                    if (TextUtils.equals(item.themeId, themeId)) {
                        // 是否替换主题
                        if (isRefresh) {
                            set(pos, newThemeItem)
                            notifyItemChanged(pos)
                        } else {
                            // Without a refresh, the row is not rebound here; it only gets a
                            // ThemeLastTimeEvent flagged true.
                            KidsRxBus.post(ThemeLastTimeEvent(themeId, true))
                        }
                    }
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is MainViewHolder) {
            // The holder's callback only runs when an item is found at its current adapter
            // position.
            getItem(holder.bindingAdapterPosition)?.also {
                holder.onViewAttachedToWindow(it)
            }
        }
        if (holder is LifecycleEventObserver) {
            // Registered on attach and removed on detach, so off-screen holders receive no
            // lifecycle events.
            lifecycleOwner.lifecycle.addObserver(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is MainViewHolder) {
            getItem(holder.bindingAdapterPosition)?.run {
                holder.onViewDetachedFromWindow(this)
            }
        }
        if (holder is LifecycleEventObserver) {
            lifecycleOwner.lifecycle.removeObserver(holder)
        }
    }


    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): MainViewHolder {
        if (!this::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(context)
        }

        // 类型2为Banner，其余为主题
        return if (viewType == 2) {
            val view = layoutInflater.inflate(
                R.layout.color_item_main_content_banner,
                parent,
                false
            )
            MainBannerViewHolder(view) {
                onBannerItemClickListener?.invoke(it)
            }
        } else {
            val view = layoutInflater.inflate(
                R.layout.color_item_main_theme,
                parent,
                false
            )
            MainPaintViewHolder(view).apply {
                MainThemeListHelper.createDebugText(this)
            }
        }

    }

    override fun onBindViewHolder(
        holder: MainViewHolder,
        position: Int,
        item: MainItem?,
        payloads: List<Any>
    ) {
        // A holder that reports the payloads as handled skips the full bind; a null item always
        // falls through.
        item?.apply {
            // 首先交由子holder处理局部刷新，已处理则不再完整绑定
            if (holder.onPayloadUpdated(this, payloads)) {
                return
            }
        }

        super.onBindViewHolder(holder, position, item, payloads)
    }

    /**
     * Item绑定的回调方法
     * @param holder MainViewHolder
     * @param position Int
     * @param item MainItem?
     */
    override fun onBindViewHolder(holder: MainViewHolder, position: Int, item: MainItem?) {
        item?.also {
            holder.onBindData(it)
            // The listener is set again on every bind and captures this item, so a clicked row
            // reports the item it was last bound with.
            if (holder is MainPaintViewHolder && it is ColorThemeItem) {
                // The item is captured at bind time; the position is read when the click happens.
                holder.itemView.setOnClickListener { view ->
                    val clickedPos = holder.bindingAdapterPosition
                    // Clicks during a removal or a pending layout, when the holder has no
                    // position, are dropped.
                    if (clickedPos != RecyclerView.NO_POSITION) {
                        onPaintItemClickListener?.invoke(view, clickedPos, it)
                    }
                }
            }
        }
    }


    class DiffUtilCallback : DiffUtil.ItemCallback<MainItem>() {
        override fun areItemsTheSame(oldItem: MainItem, newItem: MainItem): Boolean {
            // Rows count as the same entry when their uniqueId matches; contents are then compared
            // with equals.
            return oldItem.uniqueId == newItem.uniqueId
        }

        override fun areContentsTheSame(oldItem: MainItem, newItem: MainItem): Boolean {
            return oldItem == newItem
        }

    }
}
