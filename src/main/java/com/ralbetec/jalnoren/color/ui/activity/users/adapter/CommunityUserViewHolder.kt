/*
 * Binds one community user into a list row and opens that user's personal page when the row is
 * tapped. onBindData fills the avatar, nickname, ID text and follow icon from a CommunityUserItem,
 * then sets a click listener. After a debounce check and a click sound, the listener passes a
 * Consumer to ActivityManager. That Consumer builds an OpenPersonalParam from the same item and
 * starts ColorPersonalActivity from the activity it receives.
 */
package com.ralbetec.jalnoren.color.ui.activity.users.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.core.util.Consumer
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorItemCommunityUserBinding
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ralbetec.jalnoren.color.data.item.CommunityUserItem
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam

class CommunityUserViewHolder(parent: ViewGroup) :
    QuickViewHolder(R.layout.color_item_community_user, parent) {

    /**
     * Bound once to the itemView that QuickViewHolder inflates from color_item_community_user, so
     * every bind reuses the same view references.
     */
    val binding: ColorItemCommunityUserBinding = ColorItemCommunityUserBinding.bind(itemView)

    @SuppressLint("SetTextI18n")
    fun onBindData(item: CommunityUserItem) {
        // Every view is reset on each bind because recycled holders would otherwise keep the
        // previous user's state; the selected state switches the follow icon's look.
        binding.ivFollow.isSelected = item.isFollow
        binding.tvNickname.text = item.nickname
        binding.tvUserId.text = "User ID:${item.userId}"
        KidsGlideImageLoader.get().loadImage(binding.ivAvatar, item.header.getAssetPath())
        // The follow icon shows only when the row's user ID differs from the signed-in user's, so
        // your own row has no follow button.
        binding.ivFollow.setVisible(item.userId != UserManager.getUserId())

        // The listener is replaced on every bind, so it captures this item rather than one from an
        // earlier use of the holder.
        itemView.setOnClickListener {
            // A second tap on this row within 800 ms is dropped, so the page is not opened twice.
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            val onIntentAction = object : Consumer<Activity?> {
                override fun accept(activity: Activity?) {
                    openPersonalActivity(activity!!)
                }

                private fun openPersonalActivity(activity: Activity) {
                    // isSelfCreation is true when the row's user is the current user; the source
                    // is a fixed label string.
                    val param = OpenPersonalParam.CREATOR.newBuilder()
                        .withDeviceId(item.deviceId)
                        .withSource("关注列表页")
                        .withAvatarId(item.header.id)
                        .withNickname(item.nickname)
                        .withAvatarWidget(item.pendantID)
                        .withIsSelfCreation(UserManager.isSelfUserByUserId(item.userId))
                        .build()

                    //打开个人页面
                    try {
                        val intent = Intent(activity, ColorPersonalActivity::class.java)
                        param?.let {
                            // The extra's key is the parameter's class name; if param is null the
                            // intent is sent without it.
                            intent.putExtra(param.javaClass.name, it)
                        }
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        // A failure to start the activity is only logged, so the tap does nothing
                        // instead of crashing.
                        KidsLogUtil.printStackTrace(e)
                    }
                }
            }
            // The current activity comes from ActivityManager rather than the row's view context.
            ActivityManager.getDefault().whenCurActAlive(onIntentAction)
        }
    }

}
