/*
 * Binds one DIY sticker row: its cover, last-edited marker, VIP and new tags, and a download-state
 * indicator. While the view is attached it listens on the bus for sticky last-edited events,
 * download progress, network changes and ad results, and detaching drops them all. download()
 * posts its progress, failure and finish onto the same DOWNLOAD_PROGRESS channel, so every
 * attached holder receives each event and filters it by URL in onDownloadUpdate. Most handlers do
 * nothing until onBindViewHolder has set item.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy.adapter

import android.view.ViewGroup
import com.jalnoren.app.AppGlobal
import com.jalnoren.download.PackageDownloadCallback
import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.download.PackageDownloadManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemDiyStickerPaintBinding
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.rxbus.event.DiyStickerLastTimeEvent
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKey
import com.jalnoren.utils.sp.key.SpKeyTheme
import com.jalnoren.utils.thread.KidsThreadUtil
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.data.event.StickerPaintOpenEvent
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.ui.view.DiyDownloadStateView
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import java.io.File

class DiyStickerViewHolder(parent: ViewGroup) :
    QuickViewHolder(R.layout.color_item_diy_sticker_paint, parent) {

    val binding: ColorItemDiyStickerPaintBinding = ColorItemDiyStickerPaintBinding.bind(itemView)

    /**
     * Set by onBindViewHolder and null before the first bind; the event handlers read it to decide
     * whether an event concerns this row.
     */
    var item: DiyStickerPaintItem? = null

    fun onBindViewHolder(item: DiyStickerPaintItem, position: Int) {
        this.item = item

        // 加载贴纸封面图片
        binding.themeImg.load(
            position,
            item.dataBean.cover,
            item.previewPath,
            ""
        )

        // 更新上次编辑标签
        binding.lastTime.setVisible(
            SpCacheUtils.get<String>(SpKeyTheme.DiyStickerLastUpdateId) == item.dataBean.paintId
        )

        // 设置调试文本
        MainThemeListHelper.setupDebugText(this, item.dataBean.paintId)

        // 设置VIP标签
        binding.themeImg.setVipTag(item.dataBean.isPay)

        // 更新新组件标签
        updateNewTag()

        // 更新下载状态
        if (item.isDownload) {
            // The progress handler sets this flag after a finished download, so the disk check is
            // skipped.
            binding.downState.setState(DiyDownloadStateView.State.Success)
        } else if (ThemePathHelper.isStickerDownload(item.dataBean.paintId, item.dataBean.getFileMd5Value())) {
            // Otherwise success depends on the files on disk for this paintId and MD5.
            binding.downState.setState(DiyDownloadStateView.State.Success)
        } else {
            // Looked up by fileUrl, but onDownloadUpdate ignores the record unless its url equals
            // getDownUrl().
            val downInfo = PackageDownloadManager.getInstance().getDownloadInfo(item.dataBean.fileUrl)
            if (downInfo != null) {
                onDownloadUpdate(downInfo)
            } else {
                // With no download record the row shows Waiting.
                binding.downState.setState(DiyDownloadStateView.State.Waiting)
            }
        }
    }

    /**
     * Each subscription is registered with this holder as owner, so onViewDetachedFromWindow can
     * remove all of them with one call.
     */
    fun onViewAttachedToWindow(adapter: DiyStickerPaintsAdapter) {
        // 注册上次编辑事件
        KidsRxBus.registerStickyMain(this, DiyStickerLastTimeEvent::class.java) { event: DiyStickerLastTimeEvent ->
            val pos = bindingAdapterPosition
            // The position is read when the event arrives, so the comparison uses the row shown at
            // that moment; if there is no item the handler stops.
            val data = adapter.getItem(pos) ?: return@registerStickyMain
            binding.lastTime.setVisible(data.dataBean.paintId == event.paintId)
        }

        // 注册下载进度更新事件
        KidsRxBus.registerMain(this, KidsEvent.DOWNLOAD_PROGRESS) { info: PackageDownloadInfo ->
            onDownloadUpdate(info)

            // State 4 is the value download() sets after a successful unzip.
            if (info.downloadState == 4) {
                val currentItem = item
                val url = currentItem?.dataBean?.getDownUrl()

                // Every attached holder receives every progress event, so only the holder whose
                // item has this URL is marked.
                if (url == info.url) {
                    item?.isDownload = true
                    // Rebinding sends the row through the isDownload branch of onBindViewHolder.
                    adapter.notifyItemChanged(bindingAdapterPosition)
                }
            }
        }

        // 注册网络事件
        KidsRxBus.registerMain<Boolean>(this, KidsEvent.NET_WIFI) { isWifi: Boolean ->
            onNetworkEvent(isWifi)
        }

        // 注册广告事件
        KidsRxBus.registerMain(this, AdEvent::class.java) { event: AdEvent ->
            onAdRewardEvent(event)
        }
    }

    fun onViewDetachedFromWindow() {
        KidsRxBus.unregisterAll(this)
    }

    /**
     * Runs only when there is no connection at all: an in-flight state of 0 or 1 becomes 5, the
     * failure state used elsewhere.
     */
    private fun onNetworkEvent(isWifi: Boolean) {
        // 网络断开时，将进行中的下载标记为失败
        if (KidsNetUtil.isConnect()) return
        val currentItem = item ?: return
        val downInfo = PackageDownloadManager.getInstance().getDownloadInfo(currentItem.dataBean.fileUrl)

        if (downInfo != null) {
            val state = downInfo.downloadState
            if (state == 0 || state == 1) {
                downInfo.downloadState = 5
                binding.downState.setState(DiyDownloadStateView.State.Error)
            }
        }
    }

    private fun onAdRewardEvent(event: AdEvent) {
        val currentItem = item ?: return

        // All three must hold: the global RewardCompId equals this paintId, the ad was closed, and
        // a reward was granted.
        if (AppGlobal.get(AppGlobal.Keys.RewardCompId) == currentItem.dataBean.paintId &&
            event.isActionClose() &&
            event.isReward) {

            KidsLogUtil.d(
                KidsLogTag.KIS_AD_LOG,
                "收到激励解锁，设置当前解锁的组件 %s",
                currentItem.dataBean.paintId
            )

            // 设置解锁时间
            SpCacheUtils.set(SpKey.UnLockDressUpComponent, currentItem.dataBean.paintId, System.currentTimeMillis())

            // 检查是否已下载，如果已下载则打开
            if (ThemePathHelper.isStickerDownload(currentItem.dataBean.paintId, currentItem.dataBean.getFileMd5Value())) {
                // If the sticker is already unpacked it opens at once.
                KidsRxBus.post(StickerPaintOpenEvent(currentItem))
            } else {
                // If not, the finish path of download() posts the open event after unzipping.
                download(currentItem)
            }
        }
    }

    /**
     * The file is saved under the sticker directory, named by the last URL segment. For example,
     * ".../x/b.zip" becomes "<dir>/b.zip".
     */
    fun download(item: DiyStickerPaintItem) {
        val url = item.dataBean.getDownUrl()
        val id = item.dataBean.paintId
        val downInfo = PackageDownloadInfo(url)

        val savePath = File(ThemePathHelper.getDiyStickerDownPath())
        // If the URL has no "/", lastIndexOf returns -1 and the whole URL is used as the name.
        val filename = url.substring(url.lastIndexOf("/") + 1)
        downInfo.targetUrl = "$savePath/$filename"

        // Captured here so that onFinish can pass it to unzipDiySticker.
        val md5 = item.dataBean.getFileMd5Value()
        PackageDownloadManager.getInstance().download(downInfo, object : PackageDownloadCallback() {
            // The message is built as "errorNo-e". For example, errorNo 1000 gives the "1000-"
            // prefix, which onDownloadUpdate treats as a full disk.
            override fun onFailure(e: String?, errorNo: Int) {
                downInfo.downloadState = 5
                downInfo.errorMsg = "$errorNo-$e"
                KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, downInfo)
            }

            override fun onPause(info: PackageDownloadInfo?) {
            }

            override fun onFinish(target: PackageDownloadInfo?, targetFile: File?) {
                // If either argument is null the download state is left unchanged.
                if (target == null || targetFile == null) return

                // Unzipping runs on the single-thread executor for GAME_UNZIP. On success it posts
                // state 4, then the open event; on failure it posts state 5.
                KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.GAME_UNZIP) {
                    if (ThemeDataHelper.unzipDiySticker(targetFile, id, md5)) {
                        target.downloadState = 4
                        KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, target)
                        KidsRxBus.post(StickerPaintOpenEvent(item))
                    } else {
                        target.downloadState = 5
                        target.errorMsg = "解压失败"
                        KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, target)
                    }
                }
            }

            override fun onCancel(info: PackageDownloadInfo?) {
            }

            override fun onProgress(cur: Long, total: Long) {
                // Returning on a zero total avoids dividing by zero.
                if (total == 0L) return
                val progress = cur * 100 / total
                // An update is posted only once the whole percent is above zero. For example, cur
                // 5 of total 1000 gives 0, so nothing is posted. The posted object is downInfo
                // itself.
                if (progress > 0) {
                    KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, downInfo)
                }
            }
        })
    }

    /**
     * Events for other URLs and unbound holders are ignored.
     */
    private fun onDownloadUpdate(info: PackageDownloadInfo) {
        val currentItem = item ?: return
        if (currentItem.dataBean.getDownUrl() != info.url) return

        when (info.downloadState) {
            0, 1 -> {
                // A zero total is shown as 1%. Otherwise, progress 250 of total 1000 gives 25.
                val percent = if (info.total == 0L) 1L else info.progress * 100 / info.total
                binding.downState.setState(DiyDownloadStateView.State.Downloading(percent.toInt()))
            }
            2 -> {
                binding.downState.setState(DiyDownloadStateView.State.Waiting)
            }
            4 -> {
                binding.downState.setState(DiyDownloadStateView.State.Success)
            }
            5 -> {
                binding.downState.setState(DiyDownloadStateView.State.Error)
                KidsLogUtil.releaseLogI("PrincessColor download fail: ${info.errorMsg}")
                val errorMsg = info.errorMsg

                // "1000-" matches the errorNo-message format that onFailure writes.
                if (errorMsg.contains("No space") || errorMsg.startsWith("1000-")) {
                    KidsToastUtil.showToastShort(R.string.model_download_no_disk)
                } else {
                    // Any other failure is worded by whether a connection currently exists.
                    KidsToastUtil.showToastShort(
                        if (KidsNetUtil.isConnect()) {
                            R.string.model_download_error
                        } else {
                            R.string.model_download_error_no_net
                        }
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * Public so the adapter can refresh the tag without a full rebind; it is hidden when there is
     * no item.
     */
    fun updateNewTag() {
        binding.ivNewTag.setVisible(item?.showNewTag ?: false)
    }
}
