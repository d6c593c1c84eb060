/*
 * Shows a horizontal list of dress-up components as a RecyclerView adapter, tracking which one is
 * selected and drawing each cell's download state as waiting, progress, error or done. A tap
 * either selects a ready item, opens a subscribe popup for a locked one, or selects it without the
 * callback and starts its download. Each view holder subscribes to bus events while its view is
 * attached to the window: download progress, network changes, ad rewards, reward start and payment
 * confirmation. The adapter itself listens for unlock results while attached to a RecyclerView,
 * and a shared tag makes sure only the adapter that last changed selection reacts.
 */
package com.ralbetec.jalnoren.color.ui.view.dress

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.analytics.sharjah.point.DiySharjahPoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemDressUpCompBinding
import com.jalnoren.service.api.base.ResType
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsPathHelper
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKey
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralbetec.jalnoren.color.helper.DiyDownloadHelper
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.helper.UnlockHelper
import com.ralbetec.jalnoren.color.util.toAutoSize

class DressUpAdapter(
    private val onSelectedCallback: (Int, DressUpCompItem) -> Unit
) : BaseQuickAdapter<DressUpCompItem, DressUpAdapter.DressUpCompViewHolder>(R.layout.color_item_dress_up_comp) {

    /**
     * Index of the highlighted item. It starts at 0, so the first item is drawn as selected before
     * any tap.
     */
    private var selectedPosition = 0
    private val paddingSize = 5.toAutoSize()

    /**
     * Selection held just before the last silent select, so an unlock result can restore it. It is
     * reset to -1 whenever a select fires the callback.
     */
    private var oldSelectedPosition = -1

    /**
     * 当前 active 的 adapter 标识
     */
    companion object {
        /**
         * Holds the toString() of whichever adapter instance last called setSelected. Being in the
         * companion object, it is shared by every instance, so an UNLOCK_ITEM_SELECT event is
         * handled by only one adapter.
         */
        private var activeTag = ""
    }

    /**
     * Built once on first use, then the same drawable instance is set as the sticker background in
     * every cell of this adapter.
     */
    private val background: Drawable by lazy {
        KidsDrawableUtil.newBuilder()
            .borderSize(3.toAutoSize())
            .borderColor(Color.parseColor("#9E94AF"))
            .corners(10f.toAutoSize())
            .color(Color.WHITE)
            .build()
    }


    /**
     * Used both for real failures and for the no-network case. errorMsg does not change what is
     * drawn.
     */
    private fun setDownError(holder: DressUpCompViewHolder, errorMsg: String) {
        holder.binding.kivDownStart.setVisible(false)
        holder.binding.viewTrans.setVisible(true)
        holder.binding.viewTrans.background = DrawableCache.downErrorBgRoundDrawable
        holder.binding.kivDownError.setVisible(true)
        holder.binding.cpbDownload.setVisible(false)
    }

    private fun setDownSuccess(holder: DressUpCompViewHolder) {
        holder.binding.kivDownStart.setVisible(false)
        holder.binding.viewTrans.setVisible(false)
        holder.binding.kivDownError.setVisible(false)
        holder.binding.cpbDownload.setVisible(false)
    }

    private fun setDownWaiting(holder: DressUpCompViewHolder) {
        holder.binding.kivDownStart.setVisible(true)
        holder.binding.viewTrans.setVisible(false)
        holder.binding.kivDownError.setVisible(false)
        holder.binding.cpbDownload.setVisible(false)
    }

    /**
     * Expects progress as a percentage from 0 to 100, because it is passed straight to the
     * progress bar.
     */
    private fun setDownloading(holder: DressUpCompViewHolder, progress: Long) {
        holder.binding.kivDownStart.setVisible(false)
        holder.binding.viewTrans.setVisible(true)
        holder.binding.viewTrans.background = DrawableCache.downErrorBgRoundDrawable
        holder.binding.kivDownError.setVisible(false)
        holder.binding.cpbDownload.setVisible(true)
        holder.binding.cpbDownload.progress = progress.toInt()
    }

    /**
     * Rebuilds a cell's download overlay from the stored item state alone, not from an event, so a
     * freshly bound or reattached cell matches the latest known progress.
     */
    private fun setItemUI(holder: DressUpCompViewHolder) {
        if (holder.item?.compExist == true) {
            setDownSuccess(holder)
            return
        }
        // An item that has no download record yet is shown as waiting to download.
        val downloadInfo = holder.item?.downloadInfo ?: run {
            setDownWaiting(holder)
            return
        }
        when (downloadInfo.downloadState) {
            0, 1 -> {
                // A state-0 download with no connection is shown as failed. A state-1 download
                // keeps showing its progress even when offline.
                if (!KidsNetUtil.isConnect() && downloadInfo.downloadState == 0) {
                    setDownError(holder, "No Net")
                } else {
                    // Percentage example: progress 30 of total 120 gives 30 * 100 / 120 = 25. A
                    // total of 0 shows 1 instead, which avoids a division by zero.
                    setDownloading(
                        holder,
                        if (downloadInfo.total == 0L) 1 else downloadInfo.progress * 100 / downloadInfo.total
                    )
                }
            }

            5 -> {
                setDownError(holder, downloadInfo.errorMsg)
            }

            4 -> {
                setDownSuccess(holder)
            }

            else -> {
                setDownWaiting(holder)
            }
        }
    }

    /**
     * Applies one live DOWNLOAD_PROGRESS event to a cell. Unlike setItemUI, it also logs and
     * toasts failures and may auto-apply a finished download.
     */
    private fun updateDownloadState(
        holder: DressUpCompViewHolder,
        info: PackageDownloadInfo
    ) {
        when (info.downloadState) {
            0, 1 -> {
                setDownloading(
                    holder,
                    if (info.total == 0L) 1 else info.progress * 100 / info.total
                )
            }

            2 -> {
                setDownWaiting(holder)
            }

            5 -> {
                setDownError(holder, info.errorMsg)
                KidsLogUtil.releaseLogI("PrincessColor download fail: ${info.errorMsg}")
                when {
                    // A message containing "No space" or starting with "1000-" is reported as a
                    // disk problem. Any other failure gets the network toast, picked by whether a
                    // connection exists right now.
                    info.errorMsg.contains("No space") || info.errorMsg.startsWith("1000-") -> {
                        DiySharjahPoint.compDownResult(holder.item?.item?.classify, "存储空间不足")
                        KidsToastUtil.showToastShort(R.string.model_download_no_disk)
                    }

                    else -> {
                        DiySharjahPoint.compDownResult(holder.item?.item?.classify, "网络中断")
                        KidsToastUtil.showToastShort(
                            if (KidsNetUtil.isConnect()) {
                                R.string.model_download_error
                            } else {
                                R.string.model_download_error_no_net
                            }
                        )
                    }
                }

            }

            4 -> {
                setDownSuccess(holder)
                // Sets compExist so that later binds of this item, through setItemUI, show it as
                // already downloaded.
                holder.item?.compExist = true
                // The item is applied with the callback only if the user has not moved the
                // selection since the download started and the helper says this download should
                // auto-apply.
                if (holder.adapterPosition == selectedPosition && with(DiyDownloadHelper) { info.isAutoApply() }) {
                    setSelected(holder.adapterPosition)
                }
            }
        }
    }

    /**
     * Sends a payload-only change to the selected cell, so onBindViewHolder restarts or stops just
     * the highlight animation without a full rebind.
     */
    fun notifySelectItemChanged(play: Boolean) {
        notifyItemChanged(selectedPosition, ItemAnimatePlayStart(play))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Registered per adapter instance and removed in onDetachedFromRecyclerView. isLock true
        // re-selects the current item silently. false puts back the selection held before the last
        // silent select, if that index still exists.
        KidsRxBus.registerMain(
            this,
            KidsEvent.UNLOCK_ITEM_SELECT
        ) { isLock: Boolean ->
            if (activeTag != toString()) {
                return@registerMain
            }
            if (isLock) {
                setSelected(selectedPosition, false)
            } else {
                val count = itemCount
                if (oldSelectedPosition in 0 until count) {
                    setSelected(oldSelectedPosition, false)
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        KidsRxBus.unregisterAll(this)
    }

    /**
     * Moves the highlight to position and redraws both the old and the new cell. With
     * triggerCallback false, the previous index is kept in oldSelectedPosition and the owner is
     * not told, which is how locked or still-downloading items are shown as selected without being
     * applied.
     */
    fun setSelected(position: Int, triggerCallback: Boolean = true) {
        activeTag = this.toString()

        // 在改变状态之前，记录之前的index
        val lastPosition = selectedPosition
        oldSelectedPosition = lastPosition
        selectedPosition = position
        if (triggerCallback) {
            // 触发回调时，清理oldSelectedPosition
            val item = data[position]
            item.compUsed = true
            oldSelectedPosition = -1
            onSelectedCallback.invoke(position, item)
        }
        if (lastPosition != -1) {
            notifyItemChanged(lastPosition)
        }
        notifyItemChanged(position)
    }

    /**
     * Full bind. It sets the click flow, the highlight, the cover image and the download overlay,
     * then the VIP and new tags.
     */
    override fun convert(helper: DressUpCompViewHolder, item: DressUpCompItem) {
        helper.binding.ivSticker.setOnClickListener {
            // A second tap on the same view within 400 ms is ignored.
            if (ClickUtils.isFastDoubleClick(it, 400)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            // Locked item: the cell is highlighted without applying it, then the subscribe popup
            // opens if an activity is alive.
            if (!item.item.isUnlock()) {
                setSelected(helper.adapterPosition, false)
                ActivityManager.getDefault().whenCurActAlive {
                    SubscribePao.showSubscribePopup(
                        it, SubscribePopupExtra(
                            "princess_stylestudio",
                            item.item.classify,
                            item.item.isAd,
                            ResType.Path(item.cover)
                        )
                    )
                }
                return@setOnClickListener
            }
            // Items in app assets need no download, so they are applied at once.
            if (KidsPathHelper.isAssetPath(item.resDir)) {
                setSelected(helper.adapterPosition)
                return@setOnClickListener
            }
            if (item.checkDownload()) {
                setSelected(helper.adapterPosition)
                return@setOnClickListener
            }
            // The item is marked present but failed the download check. After the toast, the flow
            // goes on and downloads it again.
            if (item.compExist) {
                KidsToastUtil.showToastShort("Data Format Error!")
            }
            if (!KidsNetUtil.isConnect()) {
                KidsToastUtil.showToastShort(R.string.model_download_no_net)
                return@setOnClickListener
            }
            // Highlighted silently while downloading. updateDownloadState applies it on completion
            // if it is still selected.
            setSelected(helper.adapterPosition, false)
            DiyDownloadHelper.downloadModelDressUp(item)
        }
        helper.binding.ivSticker.setPadding(
            paddingSize,
            paddingSize,
            paddingSize,
            paddingSize
        )
        helper.binding.ivSticker.setBackgroundDrawable(background)
        helper.binding.kivHighlight.setVisible(helper.adapterPosition == selectedPosition)
        if (helper.adapterPosition == selectedPosition) {
            helper.binding.kivHighlight.setAssetsPath("pag/frame_highlight.pag")
            helper.binding.kivHighlight.play()
        }

        // Stored on the holder so bus handlers can match events to the item this cell currently
        // shows. It must be set before setItemUI, which reads it.
        helper.item = item

        Glide.with(helper.binding.ivSticker)
            .load(item.cover)
            .placeholder(R.drawable.color_model_down_default_cover)
            .error(R.drawable.color_model_down_default_cover)
            .into(helper.binding.ivSticker)

        setItemUI(helper)

        helper.binding.ivVipTag.setVisible(item.item.isPay)
        helper.binding.ivNewTag.setVisible(item.isShowNewTag)
    }

    override fun onBindViewHolder(
        holder: DressUpCompViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. An ItemAnimatePlayStart payload always pauses the
        // highlight and plays it again only for the selected cell, skipping convert. Any other
        // payload falls through to a normal bind.
        if (payloads.isNotEmpty()) {
            (payloads.first() as? ItemAnimatePlayStart)?.let {
                holder.binding.kivHighlight.pause()
                if (it.play && holder.adapterPosition == selectedPosition) {
                    holder.binding.kivHighlight.setAssetsPath("pag/frame_highlight.pag")
                    holder.binding.kivHighlight.play()
                }
                return
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Drops every bus subscription keyed by this holder, so a recycled view does not keep reacting
     * for its old item.
     */
    override fun onViewDetachedFromWindow(holder: DressUpCompViewHolder) {
        super.onViewDetachedFromWindow(holder)
        KidsRxBus.unregisterAll(holder)
    }

    override fun onViewAttachedToWindow(holder: DressUpCompViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Redraws from stored state, because download events sent while the view was detached were
        // not received.
        setItemUI(holder)

        KidsRxBus.registerMain(
            holder,
            KidsEvent.DOWNLOAD_PROGRESS
        ) { info: PackageDownloadInfo ->
            if (!TextUtils.equals(info.url, holder.item?.item?.fileUrl)) {
                return@registerMain
            }
            holder.item?.downloadInfo = info
            updateDownloadState(holder, info)
        }

        KidsRxBus.registerMain(
            holder,
            KidsEvent.NET_WIFI
        ) { _: Boolean ->
            if (!KidsNetUtil.isConnect()) {
                val info = holder.item?.downloadInfo
                if (info?.downloadState == 0 || info?.downloadState == 1) {
                    holder.item?.downloadInfo?.downloadState = 5
                    KidsLogUtil.d(
                        KidsLogTag.PACKAGE_DOWN,
                        "WIfi download title=${holder.binding.tvTitle.text} error"
                    )
                    setDownError(holder, "")
                }
            }
        }

        KidsRxBus.registerMain(
            holder,
            AdEvent::class.java
        ) {
            val compItem = holder.item?.item ?: return@registerMain
            // Only the holder whose classify equals the stored reward component id reacts, and
            // only to an ad closed after the reward was earned. It records the unlock time, then
            // applies the item with the callback.
            if (AppGlobal.get(AppGlobal.Keys.RewardCompId) == compItem.classify) {
                if (it.isActionClose && it.isReward) {
                    KidsLogUtil.d(
                        KidsLogTag.KIS_AD_LOG,
                        "收到激励解锁，设置当前解锁的组件 %s",
                        compItem.classify
                    )
                    SpCacheUtils.set(
                        SpKey.UnLockDressUpComponent,
                        compItem.classify,
                        System.currentTimeMillis()
                    )
                    setSelected(holder.bindingAdapterPosition)
                }
            }
        }

        // When a reward starts for an item in the unlock flow that is not yet downloaded, its
        // download starts early with the flag false.
        KidsRxBus.registerMain(
            holder,
            KidsEvent.REWARD_START
        ) { _: Any ->
            holder.item?.takeIf {
                UnlockHelper.isInUnlockComp(it.item.classify)
            }?.takeIf {
                !it.checkDownload()
            }?.let {
                DiyDownloadHelper.downloadModelDressUp(it, false)
            }
        }


        // After payment is confirmed for this item's unlock flow, a non-asset item that fails the
        // download check is downloaded with the flag true.
        KidsRxBus.registerMain(
            holder,
            KidsEvent.PAY_SUCCESS_CONFIRM
        ) { _: Any ->
            holder.item?.takeIf {
                UnlockHelper.inUnlockProcess("princess_stylestudio", it.item.classify)
            }?.takeIf {
                !KidsPathHelper.isAssetPath(it.resDir)
            }?.takeIf {
                !it.checkDownload()
            }?.let {
                DiyDownloadHelper.downloadModelDressUp(it, true)
            }
        }
    }

    /**
     * Binds the item layout once per view. item is null until the first convert call.
     */
    class DressUpCompViewHolder(view: View) : BaseViewHolder(view) {
        val binding: ColorItemDressUpCompBinding = ColorItemDressUpCompBinding.bind(view)
        var item: DressUpCompItem? = null
    }

    /**
     * Payload for notifySelectItemChanged: play true restarts the highlight on the selected cell,
     * false only pauses it.
     */
    data class ItemAnimatePlayStart(val play: Boolean)
}
