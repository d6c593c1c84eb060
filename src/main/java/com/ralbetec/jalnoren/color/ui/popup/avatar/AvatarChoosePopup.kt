/*
 * Avatar picker popup. The current avatar is read from UserManager when the popup is built.
 * Tapping an avatar in the four-column grid only changes chosenAvatar and reloads the preview. The
 * id reaches onChosen only when Done is pressed; closing the popup discards the choice.
 */
package com.ralbetec.jalnoren.color.ui.popup.avatar

import android.annotation.SuppressLint
import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupAvatarChooseBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.util.DrawableCache
import kotlinx.coroutines.CoroutineScope

/**
 * 选择头像弹窗：点选头像预览，点完成把头像 id 交给 [onChosen]（不在此保存）
 *
 * @param scope 宿主页面的协程作用域
 */
@SuppressLint("ViewConstructor")
class AvatarChoosePopup(
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val onChosen: (Int) -> Unit
) : BaseXPopup(activity) {

    private lateinit var binding: ColorPopupAvatarChooseBinding

    /**
     * Read once, at construction, so it holds the avatar that was current when the popup was
     * created.
     */
    private var chosenAvatar: AvatarDataEnum = AvatarDataEnum.getAvatarData(UserManager.getAvatar())

    /**
     * Nothing is saved here; only the local choice and the preview change.
     */
    private val avatarAdapter = AvatarAdapter { _, avatar ->
        chosenAvatar = avatar
        loadPreview()
    }

    override fun getLayoutId(): Int = R.layout.color_popup_avatar_choose

    override fun initPopup(basePopupView: BaseXPopupView?) {
        binding = ColorPopupAvatarChooseBinding.bind(getView(R.id.popup_content_layout))
        binding.backgroundView.setType(DrawableCache.BackgroundType.Main)
        binding.vBg.background = DrawableCache.whitePanelNoRoundDrawable
        binding.rvList.layoutManager = GridLayoutManager(activity, 4)
        binding.rvList.adapter = avatarAdapter
        val list = AvatarDataEnum.avatarDataList
        avatarAdapter.setNewData(list)
        // If the current avatar is not in the list, indexOf gives -1 and maxOf turns it into 0, so
        // the first avatar is marked. The false argument is passed again after the list is set.
        avatarAdapter.setSelectPosition(maxOf(0, list.indexOf(chosenAvatar)), false)
        loadPreview()
        binding.flClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            dismiss()
        }
        // onChosen runs before dismiss, with the id of the last avatar tapped, or of the starting
        // avatar if none was tapped.
        binding.ivDone.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            onChosen(chosenAvatar.id)
            dismiss()
        }
    }

    private fun loadPreview() {
        KidsGlideImageLoader.get().loadImage(binding.ivChooseAvatar, chosenAvatar.getAssetPath())
    }

    override fun popupKey(): String = "选择头像@${hashCode()}"
}
