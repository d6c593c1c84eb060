/*
 * Binds one photo frame in the sticker panel. Glide loads the preview, the VIP tag shows for paid
 * frames that are not unlocked, and the download badges follow the frame's state. For frames not
 * bundled in assets, a coroutine collects the frame's download-state flow and passes each value to
 * showState. The job is kept so the next bind can cancel it before the holder shows another frame.
 */
package com.ralbetec.jalnoren.color.ui.view.sticker

import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemStickerFrameBinding
import com.jalnoren.utils.KidsPathHelper
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.kt.viewLifecycleScope
import com.ralbetec.jalnoren.color.data.bean.PhotoFrameDownInfo
import com.ralbetec.jalnoren.color.data.item.PhotoFrameItem
import com.ralbetec.jalnoren.color.helper.PhotoFrameDownloadHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 贴纸面板里的相框：显示预览、VIP 角标与下载状态
 */
class PhotoFrameViewHolder(parent: ViewGroup) :
    QuickViewHolder(R.layout.color_item_sticker_frame, parent) {

    val binding: ColorItemStickerFrameBinding = ColorItemStickerFrameBinding.bind(itemView)

    /** 当前相框的下载状态收集，重新绑定时取消 */
    private var stateJob: Job? = null

    fun onBindData(item: PhotoFrameItem) {
        Glide.with(binding.ivSticker).load(item.previewImg).into(binding.ivSticker)
        binding.ivVipTag.setVisible(item.isPay && !item.isUnlock())
        binding.kivHighlight.setVisible(false)
        // Without this cancel, the previous item's flow would keep writing its state into this
        // reused holder.
        stateJob?.cancel()
        // 内置（assets）相框无需下载
        if (KidsPathHelper.isAssetPath(item.previewImg)) {
            // Bundled frames skip the flow entirely, and no job is left running for them.
            showState(PhotoFrameDownInfo.INSTALL, 0)
            return
        }
        stateJob = itemView.viewLifecycleScope.launch {
            PhotoFrameDownloadHelper.downStateFlow(item).collect {
                showState(it.state, it.progress)
            }
        }
    }

    /**
     * DOWNING with progress 40 shows the ring at 40 over the translucent layer and hides both
     * icons. FAIL shows the error icon over the layer. A state that is none of UN_DOWN, DOWNING or
     * FAIL hides all four badges.
     */
    private fun showState(state: Int, progress: Int) {
        val downloading = state == PhotoFrameDownInfo.DOWNING
        binding.ivDownStart.setVisible(state == PhotoFrameDownInfo.UN_DOWN)
        binding.ivDownError.setVisible(state == PhotoFrameDownInfo.FAIL)
        binding.cpbDownload.setVisible(downloading)
        binding.viewTrans.setVisible(downloading || state == PhotoFrameDownInfo.FAIL)
        if (downloading) {
            binding.cpbDownload.progress = progress
        }
    }
}
