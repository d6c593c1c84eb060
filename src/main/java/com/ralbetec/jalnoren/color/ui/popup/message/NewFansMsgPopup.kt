/*
 * Shows a popup that slides up from the bottom to announce new followers, with a highlighted
 * message and a PAG animation. initPopup binds the layout and wires the two buttons. onShow loads
 * the animation, starts it 100 ms later, fills in the message and stores the show time. The shared
 * listener replays the animation from frame 40 for as long as the popup is open. onDismiss cancels
 * any pending start, pauses the animation and detaches the listener.
 */
package com.ralbetec.jalnoren.color.ui.popup.message

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupMessageNewBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.plugins.pao.FirebasePao
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.widgets.pag.PagAnimationListenerAdapter
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.api.resp.NewFansMsgResp
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.activity.users.CommunityUsersActivity
import com.ralbetec.jalnoren.color.ui.activity.users.UsersOpenParam
import com.ralbetec.jalnoren.color.util.DrawableCache
import kotlin.random.Random
import org.libpag.PAGImageView

class NewFansMsgPopup(
    private val activity: FragmentActivity,
    private val resp: NewFansMsgResp
) : BaseXPopup(activity) {

    companion object {
        /**
         * Debug helper: mode 12 builds a one-fan response and mode 13 a two-fan response; any
         * other mode builds a random count with no fans listed.
         */
        fun testShow(activity: FragmentActivity, mode: Int) {
            when (mode) {
                12 -> {
                    val resp = NewFansMsgResp().apply {
                        newFansCount = 1
                        fans = listOf(NewFansMsgResp.Fans().apply {
                            userID = 111
                            nickName = "我是昵称"
                        })
                    }
                    NewFansMsgPopup(activity, resp).show()
                }
                13 -> {
                    val resp = NewFansMsgResp().apply {
                        newFansCount = 2
                        fans = listOf(
                            NewFansMsgResp.Fans().apply {
                                userID = 111
                                nickName = "我是昵称111"
                            },
                            NewFansMsgResp.Fans().apply {
                                userID = 222
                                nickName = "我是昵称222"
                            })
                    }
                    NewFansMsgPopup(activity, resp).show()
                }
                else -> {
                    val resp = NewFansMsgResp().apply {
                        // nextInt excludes the upper bound, so the count is 5 to 19: counts 5 to 9
                        // use the tips_3 text and counts 10 to 19 use tips_4.
                        newFansCount = Random.nextInt(5, 20)
                    }
                    NewFansMsgPopup(activity, resp).show()
                }
            }
        }
    }

    init {
        setPopupAnimation(PopupAnimation.TranslateAlphaFromBottom)
    }

    /**
     * Stays null until initPopup binds the layout, and every use is null-safe, so callbacks that
     * run without a binding do nothing.
     */
    private var binding: ColorPopupMessageNewBinding? = null

    /**
     * 创建消息文本，并高亮昵称或新粉丝数量
     */
    private fun createMessageText(): CharSequence {
        val builder = SpannableStringBuilder()
        // Branches are picked by count and list size together, so a mismatch falls through to the
        // last branch: a count of 2 with only one fan, a count of 1 with no fans, or a count of 0
        // all use tips_4 with the raw number.
        if (resp.newFansCount == 2 && resp.fans.size >= 2) {
            val fans1 = resp.fans[0]
            val fans2 = resp.fans[1]
            val totalText = context.getString(R.string.color_message_new_follow_tips_2, fans1.nickName, fans2.nickName)
            builder.append(totalText).run {
                // The builder holds exactly totalText, so indexes found in totalText line up with
                // the builder; if both nicknames are equal, both spans land on the first
                // occurrence.
                setupFocusSpan(this, totalText, fans1.nickName)
                setupFocusSpan(this, totalText, fans2.nickName)
            }
        } else if (resp.newFansCount == 1 && resp.fans.isNotEmpty()) {
            val fans1 = resp.fans.first()
            val totalText = context.getString(R.string.color_message_new_follow_tips_1, fans1.nickName)
            builder.append(totalText).run {
                setupFocusSpan(this, totalText, fans1.nickName)
            }
        } else if (resp.newFansCount >= 3 && resp.newFansCount <= 9) {
            val showNum = resp.newFansCount.toString()
            val totalText = context.getString(R.string.color_message_new_follow_tips_3, showNum)
            builder.append(totalText).run {
                setupFocusSpan(this, totalText, showNum)
            }
        } else {
            val showNum = resp.newFansCount.toString()
            val totalText = context.getString(R.string.color_message_new_follow_tips_4, showNum)
            builder.append(totalText).run {
                setupFocusSpan(this, totalText, showNum)
            }

        }

        return builder
    }

    private fun setupFocusSpan(
        builder: SpannableStringBuilder,
        totalText: String,
        findText: String
    ): SpannableStringBuilder {
        // If findText is absent, indexOf gives -1 (for "abc", start -1 and end 2), so setSpan
        // throws and runCatching returns the builder with no style added.
        return runCatching {
            val start = totalText.indexOf(findText)
            val end = start + findText.length
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF5d5e")),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder
        }.getOrDefault(builder)
    }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_message_new
    }

    override fun onDismiss() {
        super.onDismiss()
        // Removing the pending start stops a dismiss within the first 100 ms from still starting
        // playback; dropping the listener ends the replay loop.
        binding?.kidsImageView?.removeCallbacks(delayPlay)
        binding?.kidsImageView?.requirePagView()?.run {
            pause()
            removeListener(mPagAnimatorListener)
        }
    }

    override fun onShow() {
        super.onShow()
        binding?.kidsImageView?.apply {
            val pagView = requirePagView()
            pagView.setAssetsPath("pag/message_new.pag")
            // Plays once per start; the looping comes from the listener restarting playback.
            pagView.repeatCount = 1
            pagView.addListener(mPagAnimatorListener)
            postDelayed(delayPlay, 100)
        }

        binding?.tvMessage?.apply {
            text = createMessageText()
        }
        // 记录当前弹窗显示时间
        SpKeyColor.lastNewFansPopupShowTime = System.currentTimeMillis()
    }

    private val mPagAnimatorListener = object : PagAnimationListenerAdapter() {
        // Rises on each start and falls on each end or cancel, so a replay only happens once
        // nothing is left playing.
        private var count = 0 // 正在播放的动画数量

        override fun onAnimationStart(pagImageView: PAGImageView) {
            super.onAnimationStart(pagImageView)
            // Hides the static image while the animation plays; nothing in this class shows it
            // again.
            count++
            binding?.kidsImageView?.imageView.setVisible(false)
        }

        override fun onAnimationEnd(pagImageView: PAGImageView) {
            super.onAnimationEnd(pagImageView)
            // Trace: start sets count to 1, end brings it to 0, and if checkPageScale is true
            // playback resumes at frame 40, whose start raises count to 1 again, so the loop runs
            // until onDismiss removes this listener.
            if (--count == 0) {
                if (KidsGlideImageLoader.checkPageScale()) {
                    pagImageView.currentFrame = 40
                    pagImageView.play()
                }
            }
        }

        override fun onAnimationCancel(pagImageView: PAGImageView) {
            // Lowers the count without restarting playback, so a cancel ends the replay loop.
            count--
            super.onAnimationCancel(pagImageView)
        }
    }

    /**
     * Kept as a field so onDismiss can remove the same instance that onShow posted.
     */
    private val delayPlay = Runnable {
        binding?.kidsImageView?.requirePagView()?.play()
    }

    override fun onTouchDismiss() {
        super.onTouchDismiss()
        // A touch-outside dismiss is logged with the same cancel label as the keep button.
        MainSharjahPoint.followFansMsgPopupClick("取消")
    }

    /**
     * 弹窗key
     */
    override fun popupKey(): String {
        // Adding hashCode gives each instance its own key, so two of these popups never share one.
        return "关注消息@" + hashCode()
    }

    override fun initPopup(popupView: BaseXPopupView?) {
        val contentView = getView<ViewGroup>(R.id.popup_content_layout)
        // Without the content layout nothing can be bound, so a non-fatal error is recorded and
        // the popup closes at once.
        if (contentView == null) {
            // 为空异常
            FirebasePao.crashRecordException(Throwable("MessageNewPopup#布局为空异常"))
            dismiss()
            return
        }
        binding = ColorPopupMessageNewBinding.bind(contentView)
        binding?.ivBg?.background = DrawableCache.settingBackgroundHolder
        binding?.tvKeep?.setOnClickListener {
            // Taps on this view within 800 ms of the previous one are ignored.
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            dismiss()
            // The keep button closes the popup and sends the home-navigation event with 0 as its
            // value.
            KidsRxBus.post(KidsEvent.NAVIGATION_HOME, 0)
            MainSharjahPoint.followFansMsgPopupClick("取消")
        }
        binding?.tvDump?.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // The popup closes and the view click is logged before the network check, so they
            // happen even when the toast shows and no page opens.
            dismiss()
            MainSharjahPoint.followFansMsgPopupClick("查看")
            // 跳转到用户社区页
            val accountId = UserManager.getDeviceId()
            if (!KidsNetUtil.isConnect() || accountId.isEmpty()) {
                // 未联网或无设备ID时 toast
                KidsToastUtil.showToastShort(R.string.mvp_net_error)
                return@setOnClickListener
            }
            // The open parameters describe the current user (id, avatar, nickname) and request tab
            // index 1.
            val openParam = UsersOpenParam.CREATOR
                .newBuilder()
                .withUserId(UserManager.getUserId())
                .withHeaderId(UserManager.getAvatar())
                .withNickname(UserManager.getNickname())
                .withTabIndex(1)
                .build()
            val context = context
            try {

                val intent = Intent(context, CommunityUsersActivity::class.java)
                if (openParam != null) {
                    // The extra's key is the parameter's class name, so the receiving activity has
                    // to read it with that same key.
                    intent.putExtra(openParam.javaClass.name, openParam)
                }
                if (context !is Activity) {
                    // Starting an activity from a context that is not an Activity requires the
                    // new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                // A failed start is only logged; the popup has already been dismissed by this
                // point.
                KidsLogUtil.printStackTrace(e)
            }

        }

    }


}
