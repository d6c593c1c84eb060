/*
 * Shows a popup that slides in from the bottom, where the user turns background music on or off
 * and picks a track. initPopup attaches BgmListAdapter, sets the preselected index from
 * EditBgmHelper before submitting its entries, and sets the switch from UserManager. Picking a row
 * calls EditBgmHelper.updateNewBgm. Flipping the switch updates the adapter, saves the setting and
 * posts MUSIC_SWITCH on KidsRxBus. Closing detaches the adapter and reports the current track id.
 */
package com.ralbetec.jalnoren.color.ui.popup.bgm

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupSelectBgmBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.constant.ColorBgmEnum
import com.ralbetec.jalnoren.color.ui.view.SwitchButton
import com.ralbetec.jalnoren.color.util.EditBgmHelper
import com.jalnoren.utils.kt.getPx

class SelectBgmPopup(context: Context) : BaseXPopup(context) {
    /**
     * Bound on first use, which happens in initPopup, so popup_content_layout is looked up only
     * once the popup is being set up.
     */
    private val binding by lazy {
        ColorPopupSelectBgmBinding.bind(getView(R.id.popup_content_layout))
    }

    private val bgmListAdapter = BgmListAdapter(::onListItemClick)

    init {
        setPopupAnimation(PopupAnimation.TranslateFromBottom)
    }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_select_bgm
    }

    override fun initPopup(view: BaseXPopupView?) {
        binding.bgmList.adapter = bgmListAdapter
        val layoutManager =
            LinearLayoutManager(binding.bgmList.context, LinearLayoutManager.VERTICAL, false)
        binding.bgmList.layoutManager = layoutManager
        binding.bgmList.setPadding(0, 0, 0, 52.getPx())

        // The selection is set before the list is submitted, so the first binding of the rows
        // already highlights the stored track.
        bgmListAdapter.setSelectPosition(EditBgmHelper.getInitSelectBgmPosition())
        bgmListAdapter.submitList(EditBgmHelper.bgmEntries)

        binding.ivClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener

            SoundManager.getInstance().playClick()
            dismiss()
        }

        binding.vBg.background = GradientDrawable().apply {
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded.
            cornerRadii = floatArrayOf(
                60f.getPx(), 60f.getPx(),
                60f.getPx(), 60f.getPx(),
                0f, 0f,
                0f, 0f
            )
            colors = intArrayOf(
                Color.parseColor("#FFE4D6FF"),
                Color.parseColor("#FFFFE9F5"),
                Color.parseColor("#FFFFE9E8"),
                Color.parseColor("#FFFFFFE5"),
                Color.parseColor("#FFE3FFFA")
            )
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }

        // The listener is attached only after the initial setChecked and the adapter sync, so the
        // starting state is set without the code that saves the setting and posts the event.
        binding.btnSwitch.setChecked(UserManager.isBGM())
        bgmListAdapter.isEnable = binding.btnSwitch.isChecked

        binding.btnSwitch.setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override
            fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                bgmListAdapter.isEnable = isChecked
                UserManager.setBGM(isChecked)
                KidsRxBus.post(KidsEvent.MUSIC_SWITCH, isChecked)
            }
        })
    }

    override fun popupKey(): String {
        // hashCode gives each instance its own key.
        return "BGM@${hashCode()}"
    }

    private fun onListItemClick(bgmEnum: ColorBgmEnum) {
        EditBgmHelper.updateNewBgm(bgmEnum.assetPath)
    }

    override fun dismiss() {
        super.dismiss()
        binding.bgmList.adapter = null
    }

    override fun onDismiss() {
        super.onDismiss()
        // Reports the track that is current when the popup closes, so a track picked in the list
        // is the one reported.
        AioClickPoint.reportDrawBgmListClose(EditBgmHelper.getCurrentBgmEnum().id)
    }
}
