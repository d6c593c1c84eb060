/*
 * Differ-based adapter for the personal page's published works. Each bind passes the row's item
 * and the isSelf flag to the view holder, then sets a debounced click that opens the work through
 * ThemeHelper with the ids, the like count and pageSource. Attach and detach events are passed on
 * to the holder.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseDifferAdapter
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.creation.CreationOpenParam

/**
 * 个人中心的已发布作品列表：点击打开作品详情；自己的作品显示剩余时间与删除
 */
class MyPublishedCreationAdapter :
    BaseDifferAdapter<MyPublishedCreationItem, MyPublishedCreationViewHolder>(DiffCallback) {

    /** 是否是自己的作品列表 */
    var isSelf = false

    /** 打开作品详情时上报的来源 */
    var pageSource = ""

    /**
     * Lets the adapter show a state view when the list is empty.
     */
    init {
        isStateViewEnable = true
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): MyPublishedCreationViewHolder {
        return MyPublishedCreationViewHolder(parent)
    }

    override fun onBindViewHolder(holder: MyPublishedCreationViewHolder, position: Int, item: MyPublishedCreationItem?) {
        item ?: return
        // isSelf is read at bind time, so changing it later only affects rows bound afterwards.
        holder.onBindViewData(item, isSelf)
        // The listener is replaced on every bind and captures that bind's item, so a recycled
        // holder opens the item it currently shows.
        holder.itemView.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // The page opens with the activity that ActivityManager passes to this callback.
            // pageSource is read here, at click time.
            ActivityManager.getDefault().whenCurActAlive { activity ->
                ThemeHelper.openCreationPage(
                    activity,
                    CreationOpenParam.CREATOR.newBuilder()
                        .withCreationId(item.creationId)
                        .withCategoryId(item.categoryId)
                        .withThemeId(item.themeId)
                        .withSource(pageSource)
                        .withLikeNum(item.likeNum.toInt())
                        .build()
                )
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // The safe cast skips holders of other types, such as the state view's.
        super.onViewAttachedToWindow(holder)
        (holder as? MyPublishedCreationViewHolder)?.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? MyPublishedCreationViewHolder)?.onViewDetachedFromWindow()
    }

    private object DiffCallback : DiffUtil.ItemCallback<MyPublishedCreationItem>() {
        /**
         * Rows match by creationId; contents are compared with equals.
         */
        override fun areItemsTheSame(oldItem: MyPublishedCreationItem, newItem: MyPublishedCreationItem): Boolean =
            oldItem.creationId == newItem.creationId

        override fun areContentsTheSame(oldItem: MyPublishedCreationItem, newItem: MyPublishedCreationItem): Boolean =
            oldItem == newItem
    }
}
