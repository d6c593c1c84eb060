/*
 * Collects community helpers in one stateless singleton. It covers liking on the creation detail
 * screen with its analytics, deleting a creation and following a user over the network, returning
 * to the community tab, and formatting like counts and liker messages for display. Both network
 * helpers are suspend functions, and successful changes are announced on KidsRxBus as
 * CreationDeleteEvent or FollowUserEvent. In test mode a debug label is added to each community
 * item by createDebugText; setupDebugText then finds it by its id and fills it in.
 */
package com.ralbetec.jalnoren.color.util

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ActivityManager
import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp
import com.ralbetec.jalnoren.color.ui.activity.creation.ColorCreationActivity
import com.ralbetec.jalnoren.color.ui.view.navigation.NavigationBarEnum
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.data.bean.CommunityMsgUserBean
import com.ralbetec.jalnoren.color.data.event.CreationDeleteEvent
import com.ralbetec.jalnoren.color.data.event.FollowUserEvent
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.manager.CreationManager
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.BaseCommunityViewHolder
import com.superdo.magina.autolayout.widget.AutoTextView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 社区辅助工具类,快速调用社区相关功能
 */
object CommunityHelper {

    /**
     * Divisors that pick the K and M suffixes in getCommunityLikeCountString; MILLION works out to
     * 1,000,000.
     */
    private const val THOUSAND: Long = 1000
    private const val MILLION: Long = THOUSAND * THOUSAND

    /**
     * 详情页点赞/取消点赞：新状态与点赞按钮当前状态相反
     */
    internal fun clickLike(activity: ColorCreationActivity, resp: CommunityDetailResp) {
        // The repository is given the wanted state, not told to toggle. That state is the opposite
        // of what the like button shows now, so a liked button leads to an unlike. The third
        // argument is true only when openParam.source equals the followed-works list source
        // string.
        val isSelect = !activity.binding.vRoundLike.isLike
        MainCommunityRepository.handleLikeAction(
            resp.id,
            isSelect,
            activity.openParam.source == "关注作品列表页"
        )
        // The analytics events below are sent straight after the like request is handed off,
        // whatever its result.
        MainSharjahPoint.communityPageAction(
            activity.paintingIdPointParam, activity.functionPointParam, "点赞", resp.id
        )
        AioClickPoint.communityDetailClick("点赞")
        MainSharjahPoint.communityDetailClick(
            "点赞", activity.paintingIdPointParam, activity.creationId,
            activity.categoryId.toString(), activity.functionPointParam
        )
    }

    /**
     * 删除作品（详情页）
     */
    suspend fun deletePaint(creationId: String): Boolean? = deleteCreation(creationId)

    /**
     * 回到首页并切换到社区 tab
     */
    fun openCommunityTabHomePage() {
        // The community tab is chosen by its NavigationBarEnum ordinal. Both events are posted
        // before the activity stack is popped back to the main activity.
        KidsRxBus.post(KidsEvent.NAVIGATION_HOME, NavigationBarEnum.Community.ordinal)
        KidsRxBus.post(KidsEvent.SWITCH_COMMUNITY_MAIN)
        ActivityManager.getDefault().popToMainActivity()
    }

    fun sendUserFollowTipInLike() {
    }

    /**
     * Only in test mode, this adds a hidden label with id theme_title_tv, centred by constraints
     * on all four sides of the parent. itemView must be a ViewGroup or the cast throws, and the
     * constraints only take effect in a ConstraintLayout.
     */
    @JvmStatic
    fun createDebugText(holder: BaseCommunityViewHolder) {
        if (KidsAppUtil.isAppTestMode()) {
            val tipsTextView = AutoTextView(holder.itemView.context)
            tipsTextView.id = R.id.theme_title_tv
            tipsTextView.visibility = View.GONE
            tipsTextView.setTextColor(Color.BLACK)
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.topToTop = ConstraintSet.PARENT_ID
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
            layoutParams.startToStart = ConstraintSet.PARENT_ID
            layoutParams.endToEnd = ConstraintSet.PARENT_ID
            (holder.itemView as ViewGroup).addView(tipsTextView, layoutParams)
        }
    }

    @JvmStatic
    fun setupDebugText(holder: BaseCommunityViewHolder, communityItem: ColorCommunityItem) {
        if (KidsAppUtil.isAppTestMode()) {
            // This looks up the label that createDebugText added. If it was never added, the
            // lookup returns null and nothing is shown.
            val tipsTextView: TextView? = holder.itemView.findViewById(R.id.theme_title_tv)
            if (tipsTextView != null) {
                tipsTextView.visibility = View.VISIBLE
                // Shows the creation and theme ids joined by "#", for example "123#45".
                tipsTextView.text = "${communityItem.creationId}#${communityItem.themeId}"
            }
        }
    }

    /**
     * The message follows the new follow state, so true shows the follow-success text.
     */
    private fun showFollowUserToast(isFollow: Boolean) {
        if (isFollow) {
            KidsToastUtil.showToastShort(R.string.color_community_follow_success)
        } else {
            KidsToastUtil.showToastShort(R.string.color_community_un_follow_success)
        }
    }

    /**
     * The checks run in order of precedence. The develop-config hidden flag wins over everything,
     * then the local flag forces the entry on, then the remote config decides. A missing remote
     * config bean counts as visible.
     */
    fun communityVisible(): Boolean {
        if (ConfigInitHelper.getInstance().developConfigBean.isHiddenCommunity) {
            return false
        }

        if (SpKeyColor.communityEntryShow) {
            return true
        }

        return ConfigInitHelper.getInstance().communityConfigBean?.isEntryVisible ?: true
    }

    /**
     * The message depends on list size. Three or more users names the first two and counts the
     * rest as likeCount - 2, so likeCount 10 gives 8 others. Two or one users are named, and an
     * empty list gets the empty-message text. The whole text gets a first-line indent of
     * paddingStart and none on later lines.
     */
    fun List<CommunityMsgUserBean>.createSpannableText(
        paddingStart: Int = 0,
        nickNameSize: Int = 38.toAutoSize(),
        likeCount: Long,
    ): CharSequence {
        val builder = SpannableStringBuilder()
        if (size >= 3) {
            val count = likeCount - 2
            val first = this[0].nickName
            val second = this[1].nickName
            val message = BBModuleManager.getContext().getString(
                R.string.color_community_message_3, first, second, count.toString()
            )
            builder.append(message)
        } else if (size == 2) {
            val first = this[0].nickName
            val second = this[1].nickName
            val message = BBModuleManager.getContext()
                .getString(R.string.color_community_message_2, first, second)
            builder.append(message)
        } else if (size == 1) {
            val first = this[0].nickName
            val message = BBModuleManager.getContext()
                .getString(R.string.color_community_message_1, first)
            builder.append(message)
        } else {
            builder.append(BBModuleManager.getContext().getString(R.string.color_message_empty))
        }
        builder.setSpan(
            LeadingMarginSpan.Standard(paddingStart, 0),
            0,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    suspend fun deleteCreation(creationId: String, category: Int = 0): Boolean? {
        // The work runs on the IO dispatcher. The local copy and the repository entry are removed
        // only after the server confirms the delete, and then CreationDeleteEvent carries category
        // and id to listeners. A failed delete shows a toast and returns false. Exceptions from
        // the request are not caught here.
        return withContext(Dispatchers.IO) {
            if (CommunityRequestManager.deleteCreation(creationId)) {
                CreationManager.deleteCreation(creationId)
                MainCommunityRepository.removeUpdateByCreationId(creationId)
                KidsRxBus.post(CreationDeleteEvent(category, creationId))
                true
            } else {
                KidsToastUtil.showToastShort(R.string.common_server_error)
                false
            }
        }
    }

    /**
     * isFollowed is the current state, so true sends an unfollow. FollowUserEvent and the toast
     * carry the new state, !isFollowed.
     */
    suspend fun followUser(userId: Int, isFollowed: Boolean): Boolean? {
        return try {
            val startTime = System.currentTimeMillis()
            val isSuccess = if (isFollowed) {
                CommunityRequestManager.unFollowUser(userId)
            } else {
                CommunityRequestManager.followUser(userId)
            }
            // Keep the loading state visible for at least 500 ms
            val costTime = System.currentTimeMillis() - startTime
            // A 120 ms request waits another 380 ms. A request of 500 ms or more adds no wait.
            if (costTime < 500) {
                delay(500 - costTime)
            }
            if (isSuccess) {
                KidsRxBus.post(FollowUserEvent(userId, !isFollowed))
                showFollowUserToast(!isFollowed)
            } else {
                KidsToastUtil.showToastShort(R.string.common_net_error_try)
            }
            isSuccess
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            false
        }
    }

    @SuppressLint("DefaultLocale")
    fun getCommunityLikeCountString(likeCount: Long, limitLength: Boolean = true): String {
        // Examples: 1,500,000 gives "1.5M", 2,000,000 gives "2M", 1,500 gives "1.5K" and 999 gives
        // "999". With limitLength false, zero or negative counts give an empty string; otherwise
        // negatives show as "0".
        if ((likeCount / MILLION) > 0) {
            val likeCountFloat = likeCount * 1f / MILLION
            // A whole-number quotient is printed without a decimal, so "2M" appears rather than
            // "2.0M".
            if (likeCountFloat % 1 == 0f) {
                return "${likeCountFloat.toInt()}M"
            }
            return "${String.format("%.1f", likeCountFloat)}M"
        } else if (likeCount / THOUSAND > 0) {
            val likeCountFloat = likeCount * 1f / THOUSAND
            if (likeCountFloat % 1 == 0f) {
                return "${likeCountFloat.toInt()}K"
            }
            return "${String.format("%.1f", likeCountFloat)}K"
        } else {
            if (likeCount <= 0 && !limitLength) {
                return ""
            }
            return "${likeCount.coerceAtLeast(0)}"
        }
    }

    /**
     * Makes only the first match of subStr bold and sets its size to textSize in pixels, since dip
     * is false. An empty or missing substring leaves the text unchanged. The receiver is returned
     * so calls can be chained.
     */
    fun SpannableStringBuilder.setBold(subStr: String, textSize: Int): SpannableStringBuilder {
        try {
            if (subStr.isEmpty()) return this
            val startIdx = indexOf(subStr)
            if (startIdx >= 0) {
                val endIdx = startIdx + subStr.length
                setSpan(
                    StyleSpan(Typeface.BOLD), startIdx, endIdx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(textSize, false),
                    startIdx,
                    endIdx,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        return this
    }
}
