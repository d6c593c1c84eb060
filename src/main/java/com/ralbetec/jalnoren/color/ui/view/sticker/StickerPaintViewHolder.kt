/*
 * Binds one sticker template in the sticker panel and shows its download state. When the template
 * is not yet local, the holder registers itself on the event bus for download-progress events,
 * keeps only those whose URL matches the template's package URL, and maps each one to showState.
 * When the download reports done, the holder unregisters and calls onDownloaded. Because the
 * holder itself is the registration key, each bind first unregisters, so only the current
 * template's events reach it.
 */
package com.ralbetec.jalnoren.color.ui.view.sticker

import android.text.TextUtils
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemStickerPaintBinding
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.ralbetec.jalnoren.color.data.data.StickerTemplateData

/**
 * 贴纸面板里的“涂色印章”（贴纸模板）：显示预览与下载状态，下载完成后回调
 */
class StickerPaintViewHolder(parent: ViewGroup) :
    QuickViewHolder(R.layout.color_item_sticker_paint, parent) {

    val binding: ColorItemStickerPaintBinding = ColorItemStickerPaintBinding.bind(itemView)

    /**
     * @param data 贴纸模板
     * @param isDownloaded 模板资源是否已在本地
     * @param onDownloaded 下载并解压完成时回调
     */
    fun onBindData(data: StickerTemplateData, isDownloaded: Boolean, onDownloaded: () -> Unit) {
        Glide.with(binding.ivSticker).load(data.preview).into(binding.ivSticker)
        // 复用的 holder 先解除上一个模板的下载监听
        KidsRxBus.unregisterAll(this)
        if (isDownloaded) {
            showState(downloaded = true)
            return
        }
        // The waiting icon shows until the first matching event arrives.
        showState(waiting = true)
        KidsRxBus.registerMain<PackageDownloadInfo>(this, KidsEvent.DOWNLOAD_PROGRESS) { info ->
            if (!TextUtils.equals(info.url, data.packUrl)) return@registerMain
            // States 0 and 1 show a percentage, 4 finishes the download, 5 shows the error icon,
            // and any other value falls back to the waiting icon.
            when (info.downloadState) {
                0, 1 -> {
                    // The percentage is progress * 100 / total in Long arithmetic, so 256 of 1024
                    // gives 25. A zero total shows 1 instead of dividing by zero.
                    showState(progress = if (info.total == 0L) 1 else (info.progress * 100 / info.total).toInt())
                }
                4 -> {
                    showState(downloaded = true)
                    // Unregisters before calling back, so later events for the same URL no longer
                    // touch this holder.
                    KidsRxBus.unregisterAll(this)
                    onDownloaded()
                }
                5 -> showState(error = true)
                else -> showState(waiting = true)
            }
        }
    }

    /**
     * Each flag drives one badge, and the default progress of -1 hides the ring. The translucent
     * layer shows unless the item is downloaded or waiting, so both the error and progress states
     * show it.
     */
    private fun showState(
        downloaded: Boolean = false,
        waiting: Boolean = false,
        error: Boolean = false,
        progress: Int = -1
    ) {
        binding.ivDownStart.setVisible(waiting)
        binding.ivDownError.setVisible(error)
        binding.cpbDownload.setVisible(progress >= 0)
        binding.viewTrans.setVisible(!downloaded && !waiting)
        if (progress >= 0) {
            binding.cpbDownload.progress = progress
        }
    }
}
