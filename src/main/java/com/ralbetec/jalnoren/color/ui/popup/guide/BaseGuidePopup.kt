/*
 * Shared base for guide popups: it turns off the shadow and animation, moves the close button
 * below the notch, and reports show, close, finish and go-to-background events to two analytics
 * points, labelled by the subclass's getReportType. initPopup registers the popup for process
 * status callbacks and onDismiss removes it, so background events are reported only while it is
 * showing. Subclasses call super.initPopup first, then draw their focus area on backgroundView,
 * and call reportFinish when the guided action is done.
 */
package com.ralbetec.jalnoren.color.ui.popup.guide

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jalnoren.analytics.point.color.AioNewGuidePoint
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.NotchScreenUtil
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.view.GuideBackgroundView
import com.ralbetec.jalnoren.color.util.ColorKtExt
import com.jalnoren.utils.kt.getPx

abstract class BaseGuidePopup(context: Context) : BaseXPopup(context) , KidsAppUtil.ProcessStatusCallBack {

    /**
     * Lazy, so the lookup runs after the getLayoutId layout exists; that layout must hold a
     * GuideBackgroundView with this id.
     */
    protected val backgroundView by lazy { getView(R.id.background_view) as GuideBackgroundView }

    init {
        isShowShadow = false
        isDestroyOnDismiss = true
        setPopupAnimation(PopupAnimation.NoAnimation)
    }

    /**
     * 上报埋点时入参的主题id
     */
    private fun getPaintingIdParam(): String {
        // Every analytics call in this class takes this value as its painting id.
        return ColorKtExt.ifDiyType(ThemeHelper.getOpenThemeId(), ThemeHelper.getsDiyType())
    }

    override fun onDismiss() {
        super.onDismiss()
        KidsAppUtil.removeProcessStatusCallBack(this)
    }

    protected abstract fun getReportType(): String

    override fun onProcessBackground() {
        AioNewGuidePoint.reportGoBackground(getReportType())
        PaintSharjahPoint.paintGuideFinished(getPaintingIdParam(), getReportType(), "退至后台")
    }

    override fun onProcessForeground() {
    }

    protected fun reportFinish() {
        AioNewGuidePoint.reportFinish(getReportType())
        PaintSharjahPoint.paintGuideFinished(getPaintingIdParam(), getReportType(), "完成")
    }

    override fun initPopup(popupView: BaseXPopupView) {
        val closeView = getView<View>(R.id.close_iv)
        closeView?.let {
            if (it.layoutParams is ViewGroup.MarginLayoutParams) {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                // Notch height plus getPx(66) keeps the button a fixed distance below the notch on
                // any screen.
                params.topMargin = NotchScreenUtil.getNotchSize(context) + getPx(66)
                it.layoutParams = params
            }
        }
        // Closing counts as "退出", not as a finish, and reports through both analytics points.
        closeView.setOnClickListener {
            dismiss()
            AioNewGuidePoint.reportClose(getReportType())
            PaintSharjahPoint.paintGuideFinished(getPaintingIdParam(), getReportType(), "退出")
        }
        // Paired with the removal in onDismiss; without it, the callback would outlive the popup.
        KidsAppUtil.addProcessStatusCallBack(this)
        AioNewGuidePoint.reportShow(getReportType())
        PaintSharjahPoint.paintGuideShow(getPaintingIdParam(), getReportType())
    }
}
