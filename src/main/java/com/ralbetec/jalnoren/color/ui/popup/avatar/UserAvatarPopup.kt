/*
 * Shows a popup with the avatar for avatarId and, when avatarWidgetId is set, the framed avatar
 * views. It also has a button that opens DressUpMallActivity. initPopup does all the setup through
 * the lazily created binding, which reads views from the inflated popup layout. The close button
 * and the dress-up button both ignore fast repeat clicks and play a click sound before acting.
 */
package com.ralbetec.jalnoren.color.ui.popup.avatar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupUserAvatarBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.repository.AvatarWidgetRepository
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallOpenParam
import com.ralbetec.jalnoren.color.ui.drawable.BorderDrawable

/**
 * 查看用户头像Popup
 */
class UserAvatarPopup(
    context: Context,
    val avatarId: Int,
    val avatarWidgetId: String? = null
) : BaseXPopup(context) {

    override fun getLayoutId(): Int = R.layout.color_popup_user_avatar

    /**
     * The binding is created on first access, so it needs popup_content_layout to be inflated
     * already; initPopup is where it is first used.
     */
    private val binding: ColorPopupUserAvatarBinding by lazy {
        ColorPopupUserAvatarBinding.bind(getView(R.id.popup_content_layout))
    }

    override fun initPopup(baseXPopupView: BaseXPopupView?) {
        val spTop = binding.spTop
        // The top spacer is adjusted only when it exists and has margin params. Its top margin
        // becomes half the notch size reported for this context.
        if (spTop != null && spTop.layoutParams is ViewGroup.MarginLayoutParams) {
            val params = spTop.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = NotchScreenUtil.getNotchSize(context) / 2
            spTop.layoutParams = params
        }
        binding.flClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            dismiss()
        }
        // The background uses a fill colour and a 4px stroke, with the stroke direction flag set
        // for the top edge.
        binding.vBg.background = BorderDrawable()
            .setColor(Color.parseColor("#FFF5F8FA"))
            .setStroke(4.px, 0x2658506B)
            .setStrokeDrawDirection(topStroke = true)
        val avatarData = AvatarDataEnum.getAvatarData(avatarId)
        KidsGlideImageLoader.get().loadImage(binding.avatarView.headImageView, avatarData.getAssetPath())
        // With a widget id, both the large and the small avatar views are loaded. The bottom group
        // is shown only when the repository finds an image for that widget. Without an id, the
        // bottom group stays hidden.
        if (avatarWidgetId != null) {
            // 相框
            KidsGlideImageLoader.get()
                .loadImage(binding.avatarViewSmall.headImageView, avatarData.getAssetPath())
            val avatarWidgetImage = AvatarWidgetRepository.getAvatarWidgetImage(avatarWidgetId)
            binding.bottomGroup.setVisible(avatarWidgetImage != null)
            binding.avatarView.load(avatarId, avatarWidgetId)
            binding.avatarViewSmall.load(avatarId, avatarWidgetId)
        } else {
            binding.bottomGroup.setVisible(false)
        }
        // This runs after layout so the final text is present. Text containing a space splits into
        // more than one part, so "A B" gives 2 parts and the unit text size becomes 38.
        binding.tvDressUp.post {
            val split = binding.tvDressUp.text.split(" ")
            if (split.size > 1) {
                binding.tvDressUp.setUnitTextSize(38f)
            }
        }
        binding.tvDressUp.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            // The mall opens on tab index 1 with this popup's widget id, which may be null, plus a
            // source label.
            val param = DressUpMallOpenParam.newBuilder()
                .withTabIndex(1)
                .withAvatarWidgetId(avatarWidgetId)
                .withSource("用户头像页")
                .build()
            try {
                val intent = Intent(context, DressUpMallActivity::class.java)
                if (param != null) {
                    // The extra is keyed by the param's class name, so the receiving activity must
                    // read it with the same key.
                    intent.putExtra(param.javaClass.name, param)
                }
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            }
        }
    }
}
