/*
 * Shows community messages in a RecyclerView with two row layouts: follow notifications and
 * grouped interaction messages. getItemViewType returns each item's messageType.
 * onCreateViewHolder turns types 2 and 3 into the follow holder and every other type into the
 * general holder. onBindViewHolder then branches on the holder class to fill the views and set a
 * click listener. Follow rows open the community users screen, while other rows open a creation
 * page and send a click analytics point.
 */
package com.ralbetec.jalnoren.color.ui.popup.message

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.base.adapter.BaseAppDifferAdapter
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemMessageFollowBinding
import com.jalnoren.plugin.color.databinding.ColorItemMessageItemBinding
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.data.item.MessageDataItem
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.creation.CreationOpenParam
import com.ralbetec.jalnoren.color.ui.activity.users.CommunityUsersActivity
import com.ralbetec.jalnoren.color.ui.activity.users.UsersOpenParam
import com.ralbetec.jalnoren.color.util.CommunityHelper

/**
 * The Diff instance passed to the base adapter decides how a new list is matched against the old
 * one.
 */
class MessageAdapter : BaseAppDifferAdapter<MessageDataItem, QuickViewHolder>(Diff()) {

    init {
        isStateViewEnable = true
    }

    /**
     * The view type is the raw messageType, so any type other than 2 or 3 falls through to the
     * general layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int, list: List<MessageDataItem>): Int {
        return list[position].messageType
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        // Message types 2 and 3 are follow notifications
        return when (viewType) {
            2,
            3,
                -> MessageFollowViewHolder(parent)

            else -> MessageViewHolder(parent)
        }
    }

    /**
     * A null item binds nothing, so the holder's views and click listener stay unchanged.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: MessageDataItem?) {
        item?.let {
            when (holder) {
                is MessageFollowViewHolder -> {
                    holder.binding.tvTime.text = it.updateTimeAgo
                    // Only the first operating user is used. With an empty list, followType stays
                    // 0, so buildFollowContent returns empty text and no avatar is loaded.
                    val userBean = it.operateUsers.firstOrNull()
                    var nickName: String? = ""
                    var deviceId = ""
                    var followType = 0
                    userBean?.let { bean ->
                        KidsGlideImageLoader.get().loadImage(
                            holder.binding.ivAvatar,
                            AvatarDataEnum.getAvatarData(bean.headerID).getAssetPath()
                        )
                        nickName = bean.nickName
                        // A null deviceID becomes an empty string before it reaches
                        // withTargetDeviceId.
                        deviceId = bean.deviceID.orEmpty()
                        followType = bean.followType
                    }
                    holder.binding.tvContent.text = buildFollowContent(followType, nickName)
                    // The listener captures this bind's followType and deviceId, and a later bind
                    // replaces it.
                    holder.binding.root.setOnClickListener { view ->
                        if (ClickUtils.isFastDoubleClick(view, 800)) return@setOnClickListener
                        SoundManager.getInstance().playClick()
                        // Follow type 3 opens the first tab, all others the second
                        val type = if (followType == 3) 0 else 1
                        // The screen is built and started only inside the whenCurActAlive
                        // callback, which supplies the activity.
                        ActivityManager.getDefault().whenCurActAlive { activity ->
                            val param = UsersOpenParam.CREATOR.newBuilder()
                                .withUserId(UserManager.getUserId())
                                .withHeaderId(UserManager.getAvatar())
                                .withNickname(UserManager.getNickname())
                                .withTabIndex(type)
                                .withTargetDeviceId(deviceId)
                                .withPageFrom("首页-消息页")
                                .build()
                            try {
                                val intent = Intent(activity, CommunityUsersActivity::class.java)
                                // The parameter is stored under its own class name as the extra
                                // key, so the receiving screen must read it with that same key.
                                param?.let { intent.putExtra(it.javaClass.name, param) }
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                KidsLogUtil.printStackTrace(e)
                            }
                        }
                    }
                }
                is MessageViewHolder -> {
                    // Up to three avatars are shown. Slots without a matching user are hidden, not
                    // left empty.
                    handleAvatar(it, 0, holder.binding.avatarLayout1, holder.binding.ivHead1)
                    handleAvatar(it, 1, holder.binding.avatarLayout2, holder.binding.ivHead2)
                    handleAvatar(it, 2, holder.binding.avatarLayout3, holder.binding.ivHead3)
                    // The message text comes from the CommunityHelper extension on operateUsers,
                    // which receives totalOperateNum.
                    holder.binding.tvMessage.text = with(CommunityHelper) {
                        it.operateUsers.createSpannableText(
                        0,
                        0,
                        it.totalOperateNum
                    ) }
                    holder.binding.tvTime.text = it.updateTimeAgo
                    KidsGlideImageLoader.get()
                        .loadImage(holder.binding.ivTheme, it.coverUrl)
                    holder.binding.root.setOnClickListener { view ->
                        if (ClickUtils.isFastDoubleClick(view, 800)) return@setOnClickListener
                        SoundManager.getInstance().playClick()
                        ActivityManager.getDefault().whenCurActAlive { activity ->
                            val param = CreationOpenParam.Builder()
                                .withCreationId(it.publishID)
                                .withThemeId(it.paintID)
                                .withSource("首页-消息页")
                                .build()
                            ThemeHelper.openCreationPage(activity, param)
                        }
                        // This analytics call sits outside whenCurActAlive, so it is sent even
                        // when that callback does not run.
                        AioClickPoint.communityMessageClick(it.publishID, it.totalOperateNum)
                    }
                }
            }
        }
    }

    /**
     * Each follow type from 1 to 3 picks a string resource formatted with the nickname. Any other
     * type returns an empty builder.
     */
    private fun buildFollowContent(type: Int, nickName: String?): CharSequence {
        val spanStr = SpannableStringBuilder()
        when (type) {
            1 -> {
                spanStr.append(
                    BBModuleManager.getContext()
                        .getString(R.string.color_community_follow_new_user, nickName)
                )
            }

            2 -> {
                spanStr.append(
                    BBModuleManager.getContext()
                        .getString(R.string.color_community_follow_relate_1, nickName)
                )
            }

            3 -> {
                spanStr.append(
                    BBModuleManager.getContext()
                        .getString(R.string.color_community_follow_relate_2, nickName)
                )
            }

            else -> {}
        }
        return spanStr
    }

    /**
     * For example, with two operateUsers, index 2 finds no user and avatarLayout3 is hidden, while
     * indexes 0 and 1 load avatars.
     */
    private fun handleAvatar(
        item: MessageDataItem,
        index: Int,
        layout: View,
        avatarView: ImageView
    ) {
        // getOrNull returns null for an index past the end instead of throwing.
        val userBean = item.operateUsers.getOrNull(index)
        if (userBean == null) {
            layout.setVisible(false)
        } else {
            layout.setVisible(true)
            KidsGlideImageLoader.get().loadImage(
                avatarView,
                AvatarDataEnum.getAvatarData(userBean.headerID).getAssetPath()
            )
        }
    }

    class Diff : DiffUtil.ItemCallback<MessageDataItem>() {
        override fun areItemsTheSame(
            oldItem: MessageDataItem,
            newItem: MessageDataItem
        ): Boolean {
            // Identity needs both publishID and messageType to match, so items sharing a publishID
            // but differing in type count as separate rows.
            return oldItem.publishID == newItem.publishID
                    && oldItem.messageType == newItem.messageType
        }

        override fun areContentsTheSame(
            oldItem: MessageDataItem,
            newItem: MessageDataItem
        ): Boolean {
            // This relies on MessageDataItem's equals, so only a change visible to equals causes a
            // rebind.
            return oldItem == newItem
        }
    }

    class MessageFollowViewHolder(parent: ViewGroup) :
        QuickViewHolder(R.layout.color_item_message_follow, parent) {
        /**
         * The binding is created once per holder from its inflated itemView and is reused on every
         * bind.
         */
        val binding = ColorItemMessageFollowBinding.bind(itemView)
    }

    class MessageViewHolder(parent: ViewGroup) :
        QuickViewHolder(R.layout.color_item_message_item, parent) {
        val binding = ColorItemMessageItemBinding.bind(itemView)
    }
}
