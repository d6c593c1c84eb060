/*
 * Binds the list of followed users plus an entry that opens the full users list. getItemViewType
 * maps AllUserItem to type 1 and every other item to type 0, and the init block registers one
 * listener for each type. Every click passes an 800 ms double-click guard and plays a click sound.
 * It then hands a Consumer<Activity> to ActivityManager.whenCurActAlive, and that consumer starts
 * the next screen.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.content.Context
import android.view.ViewGroup
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemMainCommunityFollowUserBinding
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.data.item.MainFollowUserItem

class MainFollowUserAdapter :
    BaseMultiItemAdapter<MainFollowUserItem>() {
    init {
        // These type ids must match the values that getItemViewType returns.
        addItemType(0, FollowUserItemAdapter())
        addItemType(1, AllUserItemAdapter())
    }

    override fun getItemViewType(position: Int, list: List<MainFollowUserItem>): Int {
        return if (list[position] is MainFollowUserItem.AllUserItem) {
            1
        } else {
            0
        }
    }

    inner class FollowUserItemAdapter :
        OnMultiItemAdapterListener<MainFollowUserItem, FollowUserViewHolder> {

        override fun onBind(
            holder: FollowUserViewHolder,
            position: Int,
            item: MainFollowUserItem?,
        ) {
            // An item that maps to type 0 but is not a UserItem keeps its row as it is, with no
            // click listener set.
            if (item is MainFollowUserItem.UserItem) {
                // FollowUserOpenConsumer clears showRedDot when the user is opened, so a rebind
                // keeps the dot hidden.
                holder.binding.ivRedDot.setVisible(item.showRedDot)
                KidsGlideImageLoader.get().loadImage(
                    holder.binding.ivAvatar,
                    AvatarDataEnum.getAvatarData(item.user.headerID).getAssetPath()
                )
                holder.binding.tvNickname.text = item.user.nickName
                holder.itemView.setOnClickListener { view ->
                    if (ClickUtils.isFastDoubleClick(view, 800L)) {
                        return@setOnClickListener
                    }
                    SoundManager.getInstance().playClick()
                    // A new consumer is made on each click. It holds this item and holder so it
                    // can clear the dot on this exact row.
                    ActivityManager.getDefault().whenCurActAlive(
                        FollowUserOpenConsumer(item, holder)
                    )
                }
            }
        }

        override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): FollowUserViewHolder {
            return FollowUserViewHolder(parent)
        }
    }

    inner class AllUserItemAdapter :
        OnMultiItemAdapterListener<MainFollowUserItem, QuickViewHolder> {
        override fun onBind(
            holder: QuickViewHolder,
            position: Int,
            item: MainFollowUserItem?,
        ) {
            holder.itemView.setOnClickListener { view ->
                if (ClickUtils.isFastDoubleClick(view, 800L)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance().playClick()
                // The shared instance is used because opening the full list needs nothing from the
                // bound item.
                ActivityManager.getDefault().whenCurActAlive(AllUserOpenConsumer.instance)
            }
        }

        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int,
        ): QuickViewHolder {
            return QuickViewHolder(R.layout.color_item_main_community_follow_user_all, parent)
        }
    }

    class FollowUserViewHolder(parent: ViewGroup) :
        QuickViewHolder(R.layout.color_item_main_community_follow_user, parent) {
        /**
         * The binding is made once per holder from its inflated view, so onBind and
         * FollowUserOpenConsumer reach the views directly.
         */
        val binding = ColorItemMainCommunityFollowUserBinding.bind(itemView)
    }
}
