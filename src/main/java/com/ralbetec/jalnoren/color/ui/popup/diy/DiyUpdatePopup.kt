/*
 * Shows an update prompt whose action button sends the user to this app's store listing. It first
 * tries a market: link, then the Play Store web page, and shows a long toast only if both launches
 * throw. The close button only dismisses the popup. Both buttons ignore clicks that
 * ClickUtils.isFastDoubleClick flags within an 800 ms window.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupDiyUpdateBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsToastUtil
import com.ralbetec.android.base.BBModuleManager
import com.jalnoren.utils.kt.getPx

@SuppressLint("ViewConstructor")
class DiyUpdatePopup(context: Context) : BaseXPopup(context) {

    /**
     * Bound lazily, so getView runs on first access in initPopup rather than during construction.
     */
    private val binding by lazy {
        ColorPopupDiyUpdateBinding.bind(getView(R.id.popup_content_layout))
    }


    override fun getLayoutId() = R.layout.color_popup_diy_update

    override fun initPopup(view: BaseXPopupView?) {
        binding.ivClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            dismiss()
        }
        binding.ivAction.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            var success = false
            try {
                val url = "market://details?id=" + BBModuleManager.getContext().packageName
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(url)
                // Android requires this flag when starting an activity from a context that is not
                // an Activity, which the module context may be.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                BBModuleManager.getContext().startActivity(intent)
                // Reached only if startActivity returns normally; an exception such as no handler
                // for the market: scheme skips it and leaves success false.
                success = true
            } catch (e: Exception) {
            }
            // The web store page is tried only when the market link failed.
            if (!success) {
                try {
                    val url = "https://play.google.com/store/apps/details?id="+BBModuleManager.getContext().packageName
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    BBModuleManager.getContext().startActivity(intent)
                    success =true
                } catch (e: Exception) {
                }
            }
            if (!success) {
                // Reached only when both the market link and the web link threw.
                KidsToastUtil.showToastLong(R.string.app_version_unavailable)
            }
        }
        // Adds 5 units of extra spacing, converted by getPx, while the 1.0 multiplier keeps the
        // base line height.
        binding.tvContent.setLineSpacing(5.0f.getPx(), 1.0f)

    }
}
