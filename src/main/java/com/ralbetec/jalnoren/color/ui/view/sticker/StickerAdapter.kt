/*
 * Backs the drawing board's sticker picker, which shows three kinds of rows: plain stickers, paint
 * templates that may need downloading, and photo frames that may need unlocking or downloading.
 * Every tap goes through setSelected, which moves the highlight and, only when the item is ready
 * to use, fires onSelectedCallback. Frame adapters also listen for the unlock result on the event
 * bus while their list is attached. The shared activeTag makes sure only the adapter that made the
 * last selection reacts to that result.
 */
package com.ralbetec.jalnoren.color.ui.view.sticker

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.base.adapter.BaseAppMultiItemAdapter
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemStickerBinding
import com.jalnoren.service.api.base.ResType
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsPathHelper
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.bumptech.glide.Glide
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.data.data.StickerTemplateData
import com.ralbetec.jalnoren.color.data.item.PhotoFrameItem
import com.ralbetec.jalnoren.color.data.item.StickerItem
import com.ralbetec.jalnoren.color.helper.PhotoFrameDownloadHelper
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.manager.StickerManager
import com.ralbetec.jalnoren.color.util.DrawableCache

/**
 * Description:画板上的贴纸 Adapter
 */
class StickerAdapter(
    classifyName: String,
    recyclerView: RecyclerView,
    private val onSelectedCallback: (position: Int, stickerItem: StickerItem) -> Unit
) :
    BaseAppMultiItemAdapter<StickerItem>(), View.OnAttachStateChangeListener {

    /**
     * Starts at 0 and is changed only by setSelected, so callers can read it but not set it.
     */
    var selectedPosition = 0
        private set
    /**
     * Stays -1 until the first setSelected call. After that it holds the previous selection, which
     * is restored when an unlock is cancelled.
     */
    private var oldSelectedPosition = -1

    /**
     * Shared by every instance. It holds toString() of whichever adapter last called setSelected,
     * so bus events reach only the picker that started the unlock.
     */
    companion object {
        /** 当前选中的 Tag */
        private var activeTag = ""
    }

    /**
     * The type numbers 0, 1 and 2 must match what getItemViewType returns. Only the "frame" list
     * listens for attach and detach, so only frame adapters subscribe to unlock results.
     */
    init {
        addItemType(0, StickerAdapterListener())
        addItemType(1, StickerPaintAdapterListener())
        addItemType(2, PhotoFrameAdapterListener())
        if ("frame" == classifyName) {
            recyclerView.addOnAttachStateChangeListener(this)
        }
    }

    //用一个缓存 Drawable 对象给需要背景色的控件
    private val background: Drawable = DrawableCache.stickerItemBackground

    /**
     * 获取 item 类型
     * @param position Int
     * @param list List<StickerItem>
     * @return Item 类型，默认为 0
     */
    override fun getItemViewType(position: Int, list: List<StickerItem>): Int {
        // The type is picked from the runtime class of iSticker. A null item, or any class other
        // than the two checked, falls back to 0, the plain sticker row.
        return getItem(position)?.let { item ->
            when (item.iSticker) {
                is PhotoFrameItem -> 2
                is StickerTemplateData -> 1
                else -> 0
            }
        } ?: 0
    }

    /**
     * The subscription is made on attach and removed on detach, so it is live only while the list
     * is on screen.
     */
    override fun onViewAttachedToWindow(v: View) {
        KidsRxBus.registerMain(this, KidsEvent.UNLOCK_ITEM_SELECT) { unlock: Boolean ->
            if (activeTag == toString()) {
                if (unlock) {
                    // When the unlock succeeds, the pending frame is taken as a tap on it now
                    // would take it: one that is not installed yet is downloaded first, any other
                    // is selected again, this time firing the callback so it is applied.
                    val frame = items.getOrNull(selectedPosition)?.iSticker as? PhotoFrameItem
                    // Frames with an asset preview are built in and never downloaded.
                    if (frame != null && !KidsPathHelper.isAssetPath(frame.previewImg)
                        && !PhotoFrameDownloadHelper.isInstall(frame.name, listOf(frame.squareImg, frame.longImg))
                    ) {
                        PhotoFrameDownloadHelper.download(frame)
                    } else {
                        setSelected(selectedPosition)
                    }
                } else {
                    // Example: the selection is 2 and the user taps locked frame 5, so old=2 and
                    // selected=5. On cancel, setSelected(2, false) moves the highlight back
                    // without applying anything.
                    val itemCount = itemCount
                    if (oldSelectedPosition >= 0 && oldSelectedPosition < itemCount) {
                        setSelected(oldSelectedPosition, false)
                    }
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        KidsRxBus.unregisterAll(this)
    }

    /**
     * 用于选择后执行相关回调
     * @param position Int。选中位置
     * @param withCallback Boolean。是否需要回调，默认开启
     */
    fun setSelected(position: Int, withCallback: Boolean = true) {
        // The tag is claimed first, so a bus event arriving afterwards is matched to this adapter.
        activeTag = toString()
        // The previous value must be saved before it is overwritten, because the unlock-cancel
        // path restores it.
        oldSelectedPosition = selectedPosition
        selectedPosition = position

        // Tapping the already selected row skips the redraw but still fires the callback below.
        if (oldSelectedPosition != selectedPosition) {
            notifyItemChanged(oldSelectedPosition)
            notifyItemChanged(selectedPosition)
        }

        if (withCallback) {
            // position must be a valid index into items, or this lookup throws.
            onSelectedCallback(position, items[position])
        }
    }

    /**
     * 画板贴纸
     *
     */
    inner class StickerAdapterListener :
        OnMultiItemAdapterListener<StickerItem, StickerViewHolder> {
        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): StickerViewHolder {
            return StickerViewHolder(parent)
        }

        override fun onBind(holder: StickerViewHolder, position: Int, item: StickerItem?) {
            holder.itemView.setOnClickListener {
                // Taps less than 400 ms after the last one are ignored.
                if (ClickUtils.isFastDoubleClick(it, 400)) return@setOnClickListener
                // bindingAdapterPosition is read at click time rather than taken from the bound
                // position, so it stays correct after rows move.
                setSelected(holder.bindingAdapterPosition)//选中状态变色
                SoundManager.getInstance().play(SoundType.ClickSelectSticker)//播放选中音效
            }
            // Every row shares the one cached drawable instead of creating its own.
            holder.binding.ivSticker.setBackgroundDrawable(background)
            if (item != null) {
                // Load failures are only logged, so the row stays without an image.
                try {
                    Glide.with(holder.binding.ivSticker)
                        .load(item.getPaletteImagePath())
                        .into(holder.binding.ivSticker)
                } catch (e: Exception) {
                    KidsLogUtil.printStackTrace(e)
                }
            }
        }
    }

    /**
     * 绘画印章
     *
     */
    inner class StickerPaintAdapterListener :
        OnMultiItemAdapterListener<StickerItem, StickerPaintViewHolder> {
        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): StickerPaintViewHolder {
            return StickerPaintViewHolder(parent)
        }

        override fun onBind(holder: StickerPaintViewHolder, position: Int, item: StickerItem?) {
            item?.iSticker?.let { iSticker ->
                if (iSticker is StickerTemplateData) {
                    // This value only drives how the row looks at bind time. The click handler
                    // checks again, because the download may finish after the row is bound.
                    val isIgnore = ThemePathHelper.isStickerDownloadIgnoredMd5(iSticker.paintId)
                    holder.itemView.setOnClickListener {
                        if (ClickUtils.isFastDoubleClick(it, 400)) return@setOnClickListener
                        if (ThemePathHelper.isStickerDownloadIgnoredMd5(iSticker.paintId)) {
                            setSelected(holder.bindingAdapterPosition)
                            SoundManager.getInstance().play(SoundType.ClickSelectSticker)
                            return@setOnClickListener
                        }
                        // If the template isn't available yet, the row is highlighted without
                        // applying it and the download is started.
                        setSelected(holder.bindingAdapterPosition, false)
                        StickerManager.downloadPaintInSticker(iSticker.paintId, iSticker.packUrl)
                    }
                    // The lambda fires the callback only if this row is still the selected one
                    // when it runs, so it never overrides a tap the user made elsewhere in the
                    // meantime.
                    holder.onBindData(iSticker, isIgnore) {
                        if (holder.bindingAdapterPosition == selectedPosition) {
                            setSelected(holder.bindingAdapterPosition)
                        }
                    }
                }
            }
        }
    }

    /**
     * 画板，相框
     *
     */
    inner class PhotoFrameAdapterListener :
        OnMultiItemAdapterListener<StickerItem, PhotoFrameViewHolder> {
        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): PhotoFrameViewHolder {
            return PhotoFrameViewHolder(parent)
        }

        override fun onBind(holder: PhotoFrameViewHolder, position: Int, item: StickerItem?) {
            val iSticker = item?.iSticker
            // Rows whose sticker isn't a PhotoFrameItem get no click handler and no data.
            if (iSticker !is PhotoFrameItem) return
            holder.itemView.setOnClickListener {
                if (ClickUtils.isFastDoubleClick(it, 400)) return@setOnClickListener
                SoundManager.getInstance().playClick()
                // A locked frame is highlighted but not applied, and the subscribe popup opens
                // only if an activity is alive. The outcome comes back through UNLOCK_ITEM_SELECT
                // in onViewAttachedToWindow.
                if (!iSticker.isUnlock()) {//vip弹窗
                    setSelected(holder.bindingAdapterPosition, false)
                    ActivityManager.getDefault().whenCurActAlive {
                        SubscribePao.showSubscribePopup(
                            it,
                            SubscribePopupExtra(
                                "princess_texture",
                                iSticker.name,
                                iSticker.isAd,
                                ResType.Path(iSticker.previewImg),
                                SubscribePopupExtra.Type.PhotoFrame
                            )
                        )
                    }
                    return@setOnClickListener
                }

                // Asset frames need no download, so they are applied right away.
                if (KidsPathHelper.isAssetPath(iSticker.previewImg)) {//空白相框就不处理了
                    setSelected(holder.bindingAdapterPosition)
                    return@setOnClickListener
                }

                // isInstall is asked about the frame name together with both its square and long
                // images. If it reports them installed, the frame is applied right away.
                if (PhotoFrameDownloadHelper.isInstall(
                        iSticker.name,
                        listOf<String>(iSticker.squareImg, iSticker.longImg)
                    )
                ) {//已经下载了
                    setSelected(holder.bindingAdapterPosition)
                    return@setOnClickListener
                }
                // In the remaining case the frame is highlighted without the callback, and its
                // download is started.
                setSelected(holder.bindingAdapterPosition, false)
                PhotoFrameDownloadHelper.download(iSticker)

            }
            holder.onBindData(iSticker)

        }
    }

    /**
     * Holds the generated binding for the color_item_sticker layout so onBind can reach ivSticker.
     */
    class StickerViewHolder(viewGroup: ViewGroup) :
        QuickViewHolder(R.layout.color_item_sticker, viewGroup) {
        val binding: ColorItemStickerBinding = ColorItemStickerBinding.bind(itemView)
    }

}
