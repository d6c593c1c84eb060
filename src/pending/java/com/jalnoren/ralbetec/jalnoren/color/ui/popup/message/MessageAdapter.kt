/*
 * Binds message rows that show up to three user avatars, an operation count, an update time and a
 * cover image. setNewData stores a copy of the incoming list, and convert fills each row through
 * the view binding the holder creates. Tapping a row opens the creation screen for that item and
 * reports the click. bindAvatar shows or hides each avatar slot based on how many operating users
 * the item has.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.popup.message

import android.view.View
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemMessageItemBinding
import com.jalnoren.ralbetec.jalnoren.color.data.item.MessageDataItem
import com.jalnoren.ralbetec.jalnoren.color.helper.CreationLauncher
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.creation.CreationOpenParam
import com.jalnoren.ralbetec.jalnoren.color.ui.popup.avatar.AvatarCatalog
import com.jalnoren.ralbetec.jalnoren.color.util.CountFormatter
import com.jalnoren.utils.AppContext
import com.jalnoren.utils.ViewUtils
import com.jalnoren.utils.imageloader.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageAdapter : BaseQuickAdapter<MessageDataItem, MessageAdapter.MessageViewHolder>(R.layout.color_item_message_item) {

    override fun setNewData(data: MutableList<MessageDataItem>?) {
        // The adapter keeps its own ArrayList copy rather than the caller's list, and a null list
        // becomes an empty one.
        super.setNewData(data?.let { ArrayList(it) } ?: ArrayList())
    }

    override fun convert(helper: MessageViewHolder, item: MessageDataItem?) {
        // A null item leaves the row's views as they were.
        item ?: return
        helper.binding.apply {
            bindAvatar(item, 0, avatarLayout1, ivHead1)
            bindAvatar(item, 1, avatarLayout2, ivHead2)
            bindAvatar(item, 2, avatarLayout3, ivHead3)

            tvOperateCount.text = CountFormatter.format(item.operateUsers, 0, 0, item.totalOperateNum)
            tvUpdateTime.text = item.updateTimeAgo

            ImageLoader.getInstance().display(ivCover, item.coverUrl)

            root.setOnClickListener {
                if (ViewUtils.isFastClick(it, 800L)) return@setOnClickListener
                // The item's publishID becomes the creation id and paintID becomes the theme id,
                // opened from the current top activity.
                CreationLauncher.launch(
                    AppContext.getInstance().topActivity,
                    CreationOpenParam
                        .Builder()
                        .withCreationId(item.publishID)
                        .withThemeId(item.paintID)
                        .build()
                )
                // The click is reported after the launch call, with the same publishID and the
                // item's total operation count.
                ClickStatistics.report(item.publishID, item.totalOperateNum)
            }
        }
    }

    private fun bindAvatar(item: MessageDataItem, index: Int, avatarView: View, imageView: ImageView) {
        // getOrNull makes missing users hide their slot. For example, with two users, slots 0 and
        // 1 are shown and slot 2 is hidden.
        val user = item.operateUsers.getOrNull(index)
        if (user == null) {
            avatarView.setVisible(false)
        } else {
            avatarView.setVisible(true)
            // The user's headerID is mapped to a catalog avatar, and that avatar's asset path is
            // the image loaded.
            val avatar = AvatarCatalog.AvatarItem.findById(user.headerID)
            ImageLoader.getInstance().display(imageView, avatar.assetPath)
        }
    }

    class MessageViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * The binding is created once for each holder, so convert reuses it instead of looking
         * views up on every bind.
         */
        val binding: ColorItemMessageItemBinding = ColorItemMessageItemBinding.bind(view)
    }
}
