/*
 * Shows a bottom sheet where the user edits a nickname and picks an avatar, and saves both to the
 * server. The edits are held in inputText and userAvatar. The done button sends them through
 * CommunityRequestManager and writes them into UserManager only when that request succeeds. It
 * then reports true through onDome, while the close button reports false. While the sheet is open
 * it replaces the activity decor view's insets listener to lift the content above the keyboard,
 * and onDismiss puts back the activity's WindowInsetsOwner. The companion function decides whether
 * to show the sheet and suspends until it is dismissed, returning the reported result.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.color.AioPagePoint
import com.jalnoren.analytics.point.color.AioSettingPoint
import com.jalnoren.analytics.sharjah.point.UserProfileSharjahPoint
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.base.activity.owner.WindowInsetsOwner
import com.jalnoren.managers.UserManager
import com.jalnoren.net.ApiExceptionHandler
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupEditProfileBinding
import com.jalnoren.plugin.xpopup.core.PopupCallBack
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.plugins.pao.FirebasePao
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.util.KeyboardUtils
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.manager.CreationManager
import com.ralbetec.jalnoren.color.ui.popup.avatar.AvatarChoosePopup
import com.ralbetec.jalnoren.color.ui.popup.base.BaseLifecycleXPopup
import com.jalnoren.utils.kt.getPx
import com.ralbetec.jalnoren.color.util.toAutoSize
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * note: 编辑用户配置弹框
 *
 */
class EditProfilePopup(
    activity: FragmentActivity,
    private val onDome: (Boolean) -> Unit,
) : BaseLifecycleXPopup(activity) {

    /**
     * Nickname draft, seeded from UserManager in init and kept equal to the field's text by the
     * TextWatcher; the done button reads it.
     */
    private var inputText = ""
    /**
     * Avatar id chosen in this sheet; picking in AvatarChoosePopup only changes this and the
     * preview, and UserManager is updated after a successful save.
     */
    private var userAvatar = 0
    /**
     * Assigned in initPopup; any use before that throws UninitializedPropertyAccessException,
     * including the avatar observer and onDismiss.
     */
    private lateinit var binding: ColorPopupEditProfileBinding

    init {
        inputText = UserManager.getNickname()
        userAvatar = UserManager.getAvatar()
        // Back may close the sheet but an outside tap does not; closing this way never calls
        // onDome, so the companion's result stays false.
        cancelable = true
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.TranslateAlphaFromBottom)
    }


    override fun getLayoutId(): Int {
        return R.layout.color_popup_edit_profile
    }


    override fun onLifecycleCreate() {
        super.onLifecycleCreate()
        // Reloads the preview whenever UserManager's stored avatar changes, scoped to this popup's
        // lifecycle.
        UserManager.observeAvatar(this) {
            KidsGlideImageLoader.get().loadImage(binding.ivAvatar, AvatarDataEnum.getAvatarData(it).getAssetPath())
        }
    }


    override fun onLifecycleDestroy() {
        super.onLifecycleDestroy()
        KidsRxBus.unregisterAll(this)
    }


    override fun popupKey(): String {
        // The hash code makes each instance's key distinct.
        return "用户配置修改@" + this.hashCode()
    }


    @SuppressLint("SetTextI18n")
    override fun initPopup(popupView: BaseXPopupView?) {
        binding = ColorPopupEditProfileBinding.bind(getView(R.id.popup_content_layout))
        binding.apply {
            //关闭
            ivClose.setOnClickListener {
                // Clicks within 800 ms of the previous one on the same view are ignored; the other
                // buttons use the same guard.
                if (ClickUtils.isFastDoubleClick(it, 800L)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance().playClick()
                // onDome runs before dismiss so the companion's result is set before the dismiss
                // callback resumes with it.
                onDome(false)
                dismiss()
                AioPagePoint.userProfileEditPopup("关闭")
            }
            //完成
            ivDone.setOnClickListener {
                if (ClickUtils.isFastDoubleClick(it, 800L)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance().playClick()

                // Snapshot the draft so the request and the local writes use the same values even
                // if the field changes while waiting.
                val finalNickname = inputText
                val finalAvater = userAvatar

                lifecycleScope.launch {
                    KeyboardUtils.hideSoftInput(binding.etInput)
                    //修改昵称
                    try {
                        val loading = LoadingPopup(context)
                        loading.withLoading {
                            CommunityRequestManager.setUserInfo(finalAvater, finalNickname)
                            //本地添加昵称
                            UserManager.setNickname(finalNickname)
                            AioPagePoint.userProfileEditPopup("昵称修改成功")
                            UserProfileSharjahPoint.setSource("改名弹窗")
                            UserProfileSharjahPoint.editProfile("昵称")


                            // Compared against the stored avatar so the avatar event is reported
                            // and written only on a real change.
                            if (finalAvater != UserManager.getAvatar()) {
                                AioPagePoint.userProfileEditPopup("头像修改成功")
                                UserManager.setAvatar(finalAvater)
                            }
                        }
                        // Reached only after the whole loading block finished without throwing;
                        // the result is set before dismiss for the same reason as on close.
                        onDome(true)
                        AioSettingPoint.setNicknameReport(true)
                        dismiss()

                    } catch (e: Exception) {
                        KidsToastUtil.showToastLong(ApiExceptionHandler.parseErrorString(e))
                    }
                }
            }

            //头像
            flAvatar.setOnClickListener {
                if (ClickUtils.isFastDoubleClick(it, 800L)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance().playClick()
                KeyboardUtils.hideSoftInput(binding.etInput)
                AioSettingPoint.setNicknameReport(false)
                UserProfileSharjahPoint.setSource("改名弹窗")

                // The selection updates only the draft id and preview here.
                AvatarChoosePopup(activity, activity.lifecycleScope){
                    userAvatar = it
                    KidsGlideImageLoader.get().loadImage(binding.ivAvatar, AvatarDataEnum.getAvatarData(userAvatar).getAssetPath())
                }.show()

            }

            //输入内容
            etInput.apply {
                // Prefill with the current nickname and set the done and clean states for it; with
                // an empty nickname both keep their layout defaults until the first edit.
                if (inputText.isNotEmpty()) {
                    setText(inputText)
                    // Places the cursor after the last character.
                    setSelection(binding.etInput.length())
                    binding.ivDone.isEnabled = text?.isNotEmpty() == true
                    binding.ivClean.setVisible(text?.isNotEmpty() == true)
                }

                clearFocus()

                // Filters are installed after the prefill, so they act on later edits: at most 20
                // characters, then the symbol filter.
                val maxLen = 20
                val inputFilters = arrayOfNulls<InputFilter>(2)
                inputFilters[0] = InputFilter.LengthFilter(maxLen)
                inputFilters[1] = NicknameEditFilter()
                filters = inputFilters

                background = KidsDrawableUtil.newBuilder()
                    .borderSize(4.toAutoSize())
                    .borderColor(0xFF58506B.toInt())
                    .color(Color.parseColor("#FFFFFF"))
                    .corners(30f.toAutoSize())
                    .build()

                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    // Every edit, including the clean button's delete, refreshes the draft,
                    // enables done only for non-empty text and shows clean only when there is
                    // text.
                    override fun afterTextChanged(s: Editable?) {
                        inputText = s.toString()
                        binding.ivDone.isEnabled = s?.isNotEmpty() == true
                        binding.ivClean.setVisible(s?.isNotEmpty() == true)
                    }

                })

            }

            //清除按钮
            ivClean.setOnClickListener {
                if (ClickUtils.isFastDoubleClick(it, 800L)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance().playClick()
                // Deleting the whole Editable goes through the watcher, which disables done and
                // hides clean.
                binding.etInput.text?.delete(0, binding.etInput.text?.length ?: 0)
            }

            // Screen y of spContent's bottom edge; it stays 0 until the first layout pass below
            // sets it.
            var bottomY = 0

            binding.spContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed at once so the edge is measured a single time, before keyboard
                    // margins move the view.
                    binding.spContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val location = IntArray(2)
                    binding.spContent.getLocationOnScreen(location)
                    bottomY = location[1] + binding.spContent.height

                }

            })

            //处理键盘
            val _windowInsetsController: WindowInsetsControllerCompat =
                WindowCompat.getInsetsController(activity.window, activity.window.decorView)!!
            //滑动时临时显示系统栏
            _windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // 监听键盘弹出或收起
            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { v, insets ->


                if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                    val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    if (imeHeight > 0) {

                        // Negative means the keyboard covers spContent; e.g. screen 2400, bottomY
                        // 1800, keyboard 900 gives y = -300, so the margin becomes 300 plus 160 dp
                        // in px, while a 500 keyboard gives 100 and changes nothing.
                        val y = KidsUIUtil.getScreenHeight() - bottomY - imeHeight
                        if (y < 0) {//键盘弹出与spContent发生了重叠 ,修改margin
                            binding.spContent?.apply {
                                if (layoutParams is ViewGroup.MarginLayoutParams) {
                                    (layoutParams as ViewGroup.MarginLayoutParams).apply {
                                        bottomMargin = abs(y) + 160.getPx()
                                        layoutParams = this
                                    }
                                }
                            }
                        }
                    }
                } else {
                    //键盘收起
                    binding.spContent?.apply {
                        if (layoutParams is ViewGroup.MarginLayoutParams) {
                            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                                // With the keyboard gone the content returns to its laid-out
                                // position.
                                bottomMargin = 0
                                layoutParams = this
                            }

                        }
                    }
                    // If system bars came back while the keyboard was shown, hide them again;
                    // swipes can still reveal them briefly.
                    if (insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom > 0) {
                        _windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
                    }
                }

                // Consuming the insets stops them from reaching child views.
                return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        KeyboardUtils.hideSoftInput(binding.etInput)
        // Hands insets handling back to the activity's owner so the sheet's keyboard logic stops
        // running after dismissal.
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, WindowInsetsOwner.of(activity))
    }

    /**
     * The regex is a single character class and matches tests the whole inserted chunk, so only a
     * chunk that is exactly one listed symbol is dropped; longer chunks such as pasted text pass
     * unchanged.
     */
    class NicknameEditFilter : InputFilter {

        private val regex = "[`~!@#$%^&*()+=|{}':;,\\\\.<>/?！￥…（）—【】‘；：”“’。，、？\"]".toRegex()

        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            // Returning null keeps the inserted text as it is.
            if (source == null) return null
            try {
                if (regex.matches(source.toString())) {
                    return ""
                }
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e, true)
                FirebasePao.crashRecordException(e)
            }
            // No match, or an error that was logged and recorded, keeps the input.
            return null
        }
    }

    companion object {
        /**
         * Returns true at once when the sheet was shown before, has no config, or the user already
         * has creations; otherwise it shows the sheet and suspends until dismissal, returning true
         * only if the save succeeded.
         */
        suspend fun validateUserProfileEdit(activity: FragmentActivity): Boolean {
            //修改用户配置显示状态
            val showed = SpKeyColor.showedTipEditUserProfile
            //弹框和资源
            val configEnable = ConfigInitHelper.getInstance().editUserProfilePopupConfigBean != null
            KidsLogUtil.d(KidsLogTag.Community, "【用户配置修改提示】校验 showed = %s configEnable = %s", showed, configEnable)
            if (showed || !configEnable) return true
            //存在创建作品
            if (CreationManager.getCreationCount() > 0) {
                KidsLogUtil.d(KidsLogTag.Community, "【用户配置修改提示】存在创建作品，不显示修改用户配置提示")
                return true
            }

            // Stays false unless done succeeds, so a close by button or back resumes with false.
            var result = false
            return suspendCancellableCoroutine { continuation ->
                val popup = EditProfilePopup(activity) {
                    // Either button marks the tip as shown, so later calls return true without
                    // showing the sheet.
                    SpKeyColor.showedTipEditUserProfile = true
                    result = it
                }

                popup.setCallBack(object : PopupCallBack<BaseXPopup>{
                    override fun onShow(popup: BaseXPopup?) {

                    }

                    override fun onDismiss(popup: BaseXPopup?) {
                        // Dismissal is the only resume point, after onDome has already set the
                        // result.
                        continuation.resume(result)
                    }
                })

                popup.show()
            }

        }
    }

}
