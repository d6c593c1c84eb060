/*
 * Shows a popup that slides up from the bottom so the user can edit their nickname. initPopup
 * binds the layout and fills the field with the stored nickname. A TextWatcher then keeps
 * inputText, the character counter, the done button and the clear icon in step. Done sends the
 * captured nickname through CommunityRequestManager.setUserInfo inside a loading popup, and a
 * thrown exception shows a toast and leaves the popup open. Below Android P, initPopup replaces
 * the decor view's insets listener and onDismiss puts back the activity's WindowInsetsOwner, so
 * initPopup must have run before dismissal.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.jalnoren.analytics.point.color.AioSettingPoint
import com.jalnoren.analytics.sharjah.point.UserProfileSharjahPoint
import com.jalnoren.base.activity.owner.WindowInsetsOwner
import com.jalnoren.managers.UserManager
import com.jalnoren.net.ApiExceptionHandler
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupEditNicknameBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.plugins.pao.FirebasePao
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.util.KeyboardUtils
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.toAutoSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.text.Regex

/**
 * 描述　　: 昵称编辑弹窗
 */
class NicknameEditPopup(private val activity: Activity, private val lifecycleScope: CoroutineScope) : BaseXPopup(activity) {
    private lateinit var binding: ColorPopupEditNicknameBinding
    /**
     * Starts from the stored nickname and is rewritten by the TextWatcher on every edit; the done
     * handler reads this field rather than the EditText.
     */
    private var inputText: String = UserManager.getNickname()

    init {
        setShowShadow(false)
        // With outside taps ignored, the popup closes only through the close button, a successful
        // save or an explicit dismiss call.
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.TranslateAlphaFromBottom)
    }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_edit_nickname
    }

    override fun onDismiss() {
        super.onDismiss()
        // Uses the lateinit binding, so it relies on initPopup having bound the layout first.
        KeyboardUtils.hideSoftInput(binding.etInput)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Undoes the listener installed in initPopup on the same API range by handing the
            // decor view back to the activity's WindowInsetsOwner.
            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, WindowInsetsOwner.of(activity))
        }
    }

    override fun popupKey(): String {
        // Appending hashCode gives each popup instance its own key.
        return "昵称修改@${this.hashCode()}"
    }

    @SuppressLint("SetTextI18n")
    override fun initPopup(popupView: BaseXPopupView) {
        binding = ColorPopupEditNicknameBinding.bind(getView(R.id.popup_content_layout))
        binding.spTop?.run {
            layoutParams?.run {
                // The top spacer takes half the notch height reported for this context.
                height = NotchScreenUtil.getNotchSize(this@NicknameEditPopup.context) / 2
                binding.spTop.layoutParams = this
            }
        }

        binding.flClose.setOnClickListener {
            // Taps arriving within 800 ms of the previous one on this view are ignored.
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            KeyboardUtils.hideSoftInput(binding.etInput)
            AioSettingPoint.setNicknameReport(false)
            dismiss()
        }

        binding.ivDone.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            // Captured before the coroutine starts, so typing during the request does not change
            // the name being sent.
            val nickName = inputText
            lifecycleScope.launch {
                KeyboardUtils.hideSoftInput(binding.etInput)
                try {
                    val loadingXPopup = LoadingPopup(context)
                    // The local nickname, analytics and tip flag are updated only after
                    // setUserInfo returns; a throw skips them and the later dismiss, landing in
                    // the catch instead.
                    loadingXPopup.withLoading {
                        CommunityRequestManager.setUserInfo(UserManager.getAvatar(), nickName)
                        UserManager.setNickname(nickName)
                        AioSettingPoint.setNicknameReport(true)
                        SpKeyColor.showedTipEditUserProfile = true
                        // 编辑
                        UserProfileSharjahPoint.editProfile("昵称")
                    }
                    dismiss()
                } catch (e: Exception) {
                    KidsToastUtil.showToastLong(ApiExceptionHandler.parseErrorString(e))
                }
            }
        }

        // A six-character nickname, for example, shows "6/20".
        binding.tvInputNum.text = String.format(Locale.getDefault(), "%d/20", inputText.length)

        binding.etInput.run {
            // For an empty stored nickname nothing is pre-filled and the clear icon keeps its
            // layout visibility.
            if (inputText.isNotEmpty()) {
                setText(inputText)
                setSelection(binding.etInput.length())
                binding.ivClean.setVisible(binding.etInput.text?.isNotEmpty() == true)
            }
            clearFocus()
            // Assigned after setText, so the pre-filled nickname is not passed through these
            // filters; later input is capped at 20 characters.
            filters = arrayOf(InputFilter.LengthFilter(20), NicknameEditFilter())
            background = KidsDrawableUtil.newBuilder()
                .borderSize(4.toAutoSize())
                .borderColor(-0xa7af95)
                .color(Color.parseColor("#FFFFFF"))
                .corners(30f.toAutoSize())
                .build()

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    inputText = s.toString()
                    binding.tvInputNum.text = String.format(Locale.getDefault(), "%d/20", inputText.length)
                    // An empty field disables done, so an empty nickname cannot be submitted from
                    // the keyboard path.
                    binding.ivDone.isEnabled = s?.isNotEmpty() == true
                    binding.ivClean.setVisible(s?.isNotEmpty() == true)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // The keyboard is opened after a 500 ms delay, following the clearFocus call above.
        binding.etInput.postDelayed({
            KeyboardUtils.showSoftInput(binding.etInput)
        }, 500)

        binding.ivClean.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            // Deleting everything fires afterTextChanged, which empties inputText, resets the
            // counter to 0/20, hides this icon and disables done.
            binding.etInput.text?.delete(0, binding.etInput.text?.length ?: 0)
        }

        binding.vBg.background = DrawableCache.whitePanelNoRoundDrawable
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val insetsController = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            insetsController?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // Hides the system bars whenever the reported bottom inset is positive, and returns
            // CONSUMED so the insets are not passed on to child views.
            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { v: View?, insets: WindowInsetsCompat ->
                val navigationBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                if (navigationBar.bottom > 0) {
                    insetsController?.hide(WindowInsetsCompat.Type.systemBars())
                }
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    class NicknameEditFilter : InputFilter {
        /**
         * A character class of ASCII and full-width punctuation; one match covers exactly one
         * character.
         */
        private val regex: Regex = Regex("[`~!@#$%^&*()+=|{}':;,\\\\.<>/?！￥…（）—【】‘；：”“’。，、？\"]")
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            if (source == null) return null
            return try {
                // matches needs the whole inserted text to be a single listed character, so a
                // typed "!" becomes "" and is dropped, while a pasted "ab!" is not a full match
                // and is kept.
                val matches = regex.matches(source.toString())
                if (matches) {
                    ""
                } else {
                    // Returning null tells the framework to accept the source unchanged.
                    null
                }
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e, true)
                FirebasePao.crashRecordException(e)
                // After logging and recording the exception, the input is accepted unchanged.
                null
            }
        }
    }
}
