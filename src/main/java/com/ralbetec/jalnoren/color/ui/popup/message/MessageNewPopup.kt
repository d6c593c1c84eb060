/*
 * Shows a popup sliding up from the bottom that tells the user how many new community messages
 * arrived, plays a PAG animation and offers two buttons. Call setMessageStep before the popup
 * shows, because onShow builds the message text from that count. initPopup binds the layout and
 * wires the buttons. onShow loads the animation, schedules playback 100 ms later, fills the text
 * and records the show time. onDismiss cancels any pending playback and detaches the animation
 * listener. One button dismisses and asks the view model to refresh message data; the other opens
 * the personal page.
 */
package com.ralbetec.jalnoren.color.ui.popup.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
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
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.widgets.pag.PagAnimationListenerAdapter
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.DrawableCache
import kotlinx.coroutines.launch
import org.libpag.PAGImageView

/**
 * Des:颜色-创作-社区-消息新点赞弹窗
 */
class MessageNewPopup(
    private val activity: FragmentActivity,
    internal val mainViewModel: ColorMainViewModel
) : BaseXPopup(activity) {

    /**
     * Stays null until initPopup binds the container, and every use is null-safe, so calls made
     * before binding, or after a failed bind, do nothing.
     */
    private var binding: ColorPopupMessageNewBinding? = null

    /**
     * 消息数量
     */
    private var messageStep: Int = 0

    init {
        this.setPopupAnimation(PopupAnimation.TranslateAlphaFromBottom)
    }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_message_new
    }

    override fun onDismiss() {
        super.onDismiss()
        // Removing the pending runnable stops the animation from starting after the popup is gone
        // when it is dismissed within the 100 ms delay.
        binding?.kidsImageView?.removeCallbacks(delayPlay)
        binding?.kidsImageView?.requirePagView()?.apply {
            this.pause()
            removeListener(mPagAnimatorListener)
        }
    }

    /**
     * The listener is shared between onShow, which adds it, and onDismiss, which removes it, so
     * the same instance must be kept.
     */
    private val mPagAnimatorListener: PagAnimationListenerAdapter =
        object : PagAnimationListenerAdapter() {
            // Counts runs that started but have not yet ended or been cancelled.
            private var count = 0

            override fun onAnimationCancel(pagImageView: PAGImageView) {
                count--
                super.onAnimationCancel(pagImageView)
            }

            override fun onAnimationEnd(pagImageView: PAGImageView) {
                super.onAnimationEnd(pagImageView)
                // After the first full run, start raises count to 1 and end brings it back to 0,
                // so playback seeks to frame 40 and plays again. When checkPageScale allows it,
                // this repeats, making the tail from frame 40 loop.
                count--
                if (count == 0
                    && KidsGlideImageLoader.checkPageScale()
                ) {
                    pagImageView.setCurrentFrame(40)
                    pagImageView.play()
                }
            }

            override fun onAnimationStart(pagImageView: PAGImageView) {
                super.onAnimationStart(pagImageView)
                // Once PAG playback starts, the static image view is hidden so only the animation
                // shows.
                count++
                binding?.kidsImageView?.imageView.setVisible(false)
            }
        }

    /**
     * 延迟执行 Pag 资源播放
     */
    private val delayPlay = Runnable {
        binding?.kidsImageView?.requirePagView()?.play()
    }

    override fun onShow() {
        super.onShow()
        binding?.kidsImageView?.apply {
            requirePagView().apply {
                // 设置动画资源路径
                setAssetsPath("pag/message_new.pag")
                // 设置动画只播放一次
                repeatCount = 1
                // 增加 Pag 监听者
                addListener(mPagAnimatorListener)
            }
            // Playback starts through delayPlay 100 ms later instead of right away.
            postDelayed(delayPlay, 100)
        }
        // 消息内容
        binding?.tvMessage?.text = createMessageText(this.messageStep)
        // 显示消息之后，更新点赞弹窗时间记录
        SpKeyColor.lastShowNewMessageTime = System.currentTimeMillis()
    }

    override fun popupKey(): String {
        // Adding hashCode gives each instance its own key.
        return "新消息@${hashCode()}"
    }

    /**
     * 设置消息数量
     */
    fun setMessageStep(messageStep: Int): MessageNewPopup {
        // Returns this so the call can be chained before showing.
        this.messageStep = messageStep
        return this
    }

    override fun initPopup(basePopup: BaseXPopupView?) {
        // If the content container is missing, the exception is recorded and the popup closes
        // without binding.
        val container = getView(R.id.popup_content_layout) as ViewGroup?
        if (container == null) {
            FirebasePao.crashRecordException(Throwable("MessageNewPopup#布局为空异常"))
            dismiss()
            return
        }
        binding = ColorPopupMessageNewBinding.bind(container)
        // 背景
        binding?.ivBg?.background = DrawableCache.settingBackgroundHolder
        // 取消
        binding?.tvKeep?.setOnClickListener {
            // Taps within 800 ms of the last one on the same view are ignored, so one tap can't
            // trigger a refresh twice.
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            // 点击音效
            SoundManager.getInstance().playClick()
            dismiss()
            MainSharjahPoint.communityMessageNew("取消")
            // The refresh runs in the view model's scope, so it keeps going after this popup is
            // dismissed.
            mainViewModel.viewModelScope.launch {
                mainViewModel.requestMessageNewData(true)
            }
        }
        // 查看
        binding?.tvDump?.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            // 点击音效
            SoundManager.getInstance().playClick()
            dismiss()
            MainSharjahPoint.communityMessageNew("查看")
            // 获取设备 Id
            val deviceId: String = UserManager.getDeviceId()
            // The popup is already dismissed here, so with no network or an empty device id the
            // user only sees a toast.
            if (!KidsNetUtil.isConnect() || deviceId.isEmpty()) {
                KidsToastUtil.showToastShort(R.string.mvp_net_error)
                return@setOnClickListener
            }
            // 跳转至个人页
            val popupContext: Context = context
            // The built parameter opens the user's own creations, using the device id and a fixed
            // source label.
            val param = OpenPersonalParam.CREATOR.newBuilder()
                .withDeviceId(deviceId)
                .withIsSelfCreation(true)
                .withSource("消息页-新消息")
                .build()
            try {
                val intent = Intent(popupContext, ColorPersonalActivity::class.java)
                if (param != null) {
                    // The extra is stored under the parameter's class name as its key.
                    intent.putExtra(param.javaClass.name, param)
                }
                // 非 Activity 上下文需要新任务栈
                if (popupContext !is Activity) {
                    // Starting an activity from a context that is not an Activity requires the
                    // new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                popupContext.startActivity(intent)
            } catch (e: Exception) {
                // Any failure to start the activity is logged and swallowed.
                KidsLogUtil.printStackTrace(e)
            }
        }
    }

    private fun createMessageText(messageStep: Int): CharSequence {
        val messageCountStr = CommunityHelper.getCommunityLikeCountString(messageStep.toLong())
        val stringBuilder = SpannableStringBuilder()
        // The formatted count is inserted into the tips template, and the same string is then
        // searched for so it can be styled.
        val descWhole = context.getString(R.string.color_message_new_tips, messageCountStr)
        stringBuilder.append(descWhole)
        try {
            // indexOf returns the first match, so if the count string is "12" and found at 3, the
            // span covers 3 to 5. If it is not found, start is -1, setSpan throws, the catch
            // swallows it, and the text is returned without styling.
            val start = descWhole.indexOf(messageCountStr)
            val end = start + messageCountStr.length
            // 设置部分文字色值
            stringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF5d5e")),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // 设置部分文字加粗
            stringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return stringBuilder
    }

}
