/*
 * Binds the settings screen of the main page. onBindViewAttachedRoot offsets the top spacer by
 * half the notch size and loads the music and vibration switches from UserManager. It also wires
 * each button through clickOnce, which drops taps within 800 ms and plays the click sound.
 * onViewCreated keeps the nickname and avatar views in step with UserManager for the view
 * lifecycle, and onResume re-reads both switches.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorFragmentMainSettingBinding
import com.jalnoren.service.api.pay.GooglePayPao
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.verify.UmpPao
import com.jalnoren.service.api.verify.VerifyPao
import com.jalnoren.service.api.webview.WebViewManager
import com.jalnoren.utils.AgreementInternationalUtil
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallOpenParam
import com.ralbetec.jalnoren.color.ui.popup.NicknameEditPopup
import com.ralbetec.jalnoren.color.ui.view.SwitchButton

/**
 * 主页面的设置页面：音乐/震动开关、恢复购买、隐私设置、联系我们、装扮商城、协议与版本、头像与昵称
 */
class ColorMainSettingFragment : BaseOnceBindingFragment<ColorFragmentMainSettingBinding>() {

    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentMainSettingBinding =
        ColorFragmentMainSettingBinding.inflate(layoutInflater)

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        (binding.spTop.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Half the notch height moves the top content below the cutout. The safe cast skips
            // this when the spacer has no margin params.
            it.topMargin = NotchScreenUtil.getNotchSize(requireContext()) / 2
            binding.spTop.layoutParams = it
        }
        // Each switch gets its stored value before its listener is attached, so this first
        // setChecked cannot trigger the save.
        binding.settingMusic.setChecked(UserManager.isBGM())
        binding.settingMusic.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                UserManager.setBGM(isChecked)
                // 与选择背景音乐弹窗一致：保存后广播，播放器据此开关
                KidsRxBus.post(KidsEvent.MUSIC_SWITCH, isChecked)
            }
        })
        binding.settingShock.setChecked(UserManager.isVibrate())
        binding.settingShock.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                // Vibration is only saved; unlike music, no event is posted.
                UserManager.setVibrate(isChecked)
            }
        })
        binding.settingRestorePurchase.setOnClickListener(clickOnce {
            // Restores purchases for the full product ID list from GooglePayPao.
            SubscribePao.restorePurchase(requireActivity(), GooglePayPao.getProductIDList())
        })
        // The privacy settings row is hidden when UmpPao reports its button as disabled.
        binding.settingUmp.setVisible(UmpPao.isPrivacySettingsButtonEnabled())
        binding.settingUmp.setOnClickListener(clickOnce {
            UmpPao.showPrivacyOptionsForm(requireActivity())
        })
        binding.settingContact.setOnClickListener(clickOnce {
            // 联系我们需要家长验证
            VerifyPao.showOnSuccess {
                WebViewManager.get().openPbcBrowser(UrlUtil.getServiceUrl(), getString(R.string.rb_contact), true, true)
            }
        })
        // This row opens tab 1 (avatar widget), while tapping the avatar opens tab 0, as
        // documented on openDressUpMall.
        binding.settingDressUpMall.setOnClickListener(clickOnce { openDressUpMall(1) })
        binding.avatarView.setOnClickListener(clickOnce { openDressUpMall(0) })
        // One listener instance serves both the nickname text and its edit icon, so either one
        // opens the same popup tied to this fragment's lifecycleScope.
        val nicknameClick = clickOnce {
            NicknameEditPopup(requireActivity(), lifecycleScope).show()
        }
        binding.tvNickname.setOnClickListener(nicknameClick)
        binding.flEditNickname.setOnClickListener(nicknameClick)
        binding.privacyTv.setOnClickListener(clickOnce {
            // The browser title is the row's own displayed text.
            openAgreement(AgreementInternationalUtil.INSTANCE.showPrivacyPolicyFilePath(), binding.privacyTv.text)
        })
        binding.agreementTv.setOnClickListener(clickOnce {
            openAgreement(AgreementInternationalUtil.INSTANCE.showServiceFilePath(), binding.agreementTv.text)
        })
        binding.versionTv.text = "V${KidsAppUtil.getAppVersionName()}"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UserManager.observeNickname(viewLifecycleOwner) {
            // A null or empty nickname shows the input prompt string instead.
            binding.tvNickname.text = if (it.isNullOrEmpty()) getString(R.string.color_input_nickname) else it
        }
        UserManager.observeAvatar(viewLifecycleOwner) {
            // The observed value is ignored; the avatar and its widget are both re-read from
            // UserManager.
            binding.avatarView.load(UserManager.getAvatar(), UserManager.getAvatarWidget())
        }
        UserManager.observeAvatarWidget(viewLifecycleOwner) {
            binding.avatarView.loadAvatarWidget(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // 其他页面（如选择背景音乐弹窗）可能改了开关
        binding.settingMusic.setChecked(UserManager.isBGM())
        binding.settingShock.setChecked(UserManager.isVibrate())
    }

    private fun clickOnce(action: () -> Unit) = View.OnClickListener {
        // This 800 ms guard covers every button wired above. A blocked tap plays no sound and runs
        // no action.
        if (ClickUtils.isFastDoubleClick(it, 800L)) {
            return@OnClickListener
        }
        SoundManager.getInstance().playClick()
        action()
    }

    /**
     * 打开装扮商城
     * @param tabIndex 0 头像，1 头像挂件
     */
    private fun openDressUpMall(tabIndex: Int) {
        val param = DressUpMallOpenParam.newBuilder()
            .withTabIndex(tabIndex)
            .withSource("设置页")
            .build()
        // Any failure to start the mall is only logged, and the settings page stays as it was.
        try {
            val intent = Intent(requireContext(), DressUpMallActivity::class.java)
            // The extra key is the param's class name.
            intent.putExtra(param.javaClass.name, param)
            startActivity(intent)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
    }

    private fun openAgreement(assetPath: String, title: CharSequence?) {
        WebViewManager.get().openPbcBrowser("file:///android_asset/$assetPath", title?.toString() ?: "", true, true)
    }
}
