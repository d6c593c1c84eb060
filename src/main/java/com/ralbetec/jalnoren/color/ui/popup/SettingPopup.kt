/*
 * Settings popup bound to its content view. The music and vibrate switches read their start values
 * from UserManager and write changes back to it. The music switch also posts an event on the bus.
 * The text buttons share one debounce-and-sound wrapper before opening the contact page behind a
 * verification step, or a bundled agreement file in a web view.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupSettingBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.service.api.verify.VerifyPao
import com.jalnoren.service.api.webview.WebViewManager
import com.jalnoren.utils.AgreementInternationalUtil
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.view.SwitchButton

/**
 * 设置弹窗：音乐/震动开关、联系我们、隐私与协议、版本号（与主页设置页同一套开关）
 */
@SuppressLint("ViewConstructor")
class SettingPopup(context: Context) : BaseXPopup(context) {

    private lateinit var binding: ColorPopupSettingBinding

    override fun getLayoutId(): Int = R.layout.color_popup_setting

    /**
     * hashCode makes each instance's key different, so two settings popups never share one.
     */
    override fun popupKey(): String = "设置@${hashCode()}"

    override fun initPopup(basePopupView: BaseXPopupView?) {
        // popup_content_layout sits inside the layout root, which the binding takes.
        binding = ColorPopupSettingBinding.bind(popup.view.popupImplView)
        binding.closeIv.setOnClickListener(clickOnce { dismiss() })
        // The value is set before the listener is attached, so setting the start state cannot
        // reach the listener and echo back to UserManager.
        binding.colorSwtBtnMusic.setChecked(UserManager.isBGM())
        binding.colorSwtBtnMusic.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                UserManager.setBGM(isChecked)
                // The setting is stored before the event is posted, so listeners that read
                // UserManager see the new value.
                KidsRxBus.post(KidsEvent.MUSIC_SWITCH, isChecked)
            }
        })
        binding.colorSwtBtnVibrate.setChecked(UserManager.isVibrate())
        binding.colorSwtBtnVibrate.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                UserManager.setVibrate(isChecked)
            }
        })
        binding.contactUsTv.setOnClickListener(clickOnce {
            // 联系我们需要家长验证
            VerifyPao.showOnSuccess {
                // Runs only from VerifyPao's success callback.
                WebViewManager.get().openPbcBrowser(UrlUtil.getServiceUrl(), context.getString(R.string.rb_contact), true, true)
            }
        })
        binding.privacyTv.setOnClickListener(clickOnce {
            openAgreement(AgreementInternationalUtil.INSTANCE.showPrivacyPolicyFilePath(), binding.privacyTv.text)
        })
        binding.agreementTv.setOnClickListener(clickOnce {
            openAgreement(AgreementInternationalUtil.INSTANCE.showServiceFilePath(), binding.agreementTv.text)
        })
        // The version name gets a "V" prefix.
        binding.versionTv.text = "V${KidsAppUtil.getAppVersionName()}"
    }

    /**
     * Builds a listener that drops clicks ClickUtils reports as too fast (800 ms), plays the click
     * sound, and then runs the action.
     */
    private fun clickOnce(action: () -> Unit) = View.OnClickListener {
        if (ClickUtils.isFastDoubleClick(it, 800L)) {
            return@OnClickListener
        }
        SoundManager.getInstance().playClick()
        action()
    }

    private fun openAgreement(assetPath: String, title: CharSequence?) {
        WebViewManager.get().openPbcBrowser("file:///android_asset/$assetPath", title?.toString() ?: "", true, true)
    }
}
