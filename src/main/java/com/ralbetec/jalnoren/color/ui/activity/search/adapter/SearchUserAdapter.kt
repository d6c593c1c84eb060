/*
 * Shows user search results in a BaseQuickAdapter list. Each row shows an avatar, an optional
 * pendant widget looked up by pendantID, and the pre-styled nickname and user ID text. A tap is
 * passed to onItemClick after a debounce check and a click sound. Rows are created as
 * SearchUserViewHolder instances, and binding works through their view binding.
 */
package com.ralbetec.jalnoren.color.ui.activity.search.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.sound.SoundManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.ralbetec.jalnoren.color.repository.AvatarWidgetRepository

class SearchUserAdapter(private val onItemClick: (SearchUserItem) -> Unit) :
    BaseQuickAdapter<SearchUserItem, SearchUserViewHolder>() {
    init {
        // 开启空页面
        isStateViewEnable = true
    }

    override fun onBindViewHolder(
        holder: SearchUserViewHolder,
        position: Int,
        item: SearchUserItem?
    ) {
        // A null item returns without touching the row, so a recycled row keeps whatever it showed
        // before.
        item ?: return
        KidsGlideImageLoader.get()
            .loadImage(holder.binding.ivAvatar.getHeadImageView(), item.avatar.getAssetPath())
        // The pendant view is cleared when there is no pendantID or the repository returns no
        // widget for it. Without this, a recycled row would keep the previous user's pendant.
        if (!TextUtils.isEmpty(item.pendantID)) {
            var avatarWidgetDataBean = AvatarWidgetRepository.getAvatarWidget("" + item.pendantID)
            avatarWidgetDataBean?.let {
                KidsGlideImageLoader.get()
                    .loadImage(
                        holder.binding.ivAvatar.getAvatarWidgetView(),
                        it.widgetImage
                    )
            }
            if (avatarWidgetDataBean == null) {
                holder.binding.ivAvatar.getAvatarWidgetView().setImageBitmap(null)
            }
        } else {
            holder.binding.ivAvatar.getAvatarWidgetView().setImageBitmap(null)

        }
        holder.binding.tvNickname.text = item.nickname
        holder.binding.tvUserId.text = item.userIdString
        // The listener is replaced on every bind, so it always captures the item currently shown
        // in this row.
        holder.itemView.setOnClickListener {
            // 防止快速重复点击
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            onItemClick(item)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): SearchUserViewHolder {
        // Context and viewType are ignored, and every row uses the same layout.
        return SearchUserViewHolder(parent)
    }

}
