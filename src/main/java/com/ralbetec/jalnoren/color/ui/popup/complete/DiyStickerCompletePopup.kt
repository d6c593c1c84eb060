/*
 * Shows a full-screen completion popup once a sticker painting is finished. It displays the
 * rendered bitmap over a background image decoded off the main thread, and plays a particle
 * animation and a sound. The user then leaves through a back button or a home button. Back-press
 * and outside-touch dismissal are turned off, so these two buttons are the only exits. The
 * animation started in initPopup is cancelled in onDismiss.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import com.jalnoren.analytics.point.color.AioDiyPoint
import com.jalnoren.analytics.sharjah.point.DiySharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupPaintStickerCompleteBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseLifecycleXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.ralbetec.jalnoren.color.util.PaintDrawTimeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * DiyStickerCompletePopup
 * 贴纸画作完成弹窗
 */
@SuppressLint("ViewConstructor")
class DiyStickerCompletePopup(
    context: Context,
    private val mainScope: CoroutineScope,
    val param: EditPageOpenParam,
    private val renderBitmap: Bitmap,
) : BaseLifecycleXPopup(context) {

    /**
     * Lazy, so the binding is created only when it is first used, which happens in initPopup after
     * the layout holding popup_content_layout has been inflated.
     */
    private val binding: ColorPopupPaintStickerCompleteBinding by lazy {
        ColorPopupPaintStickerCompleteBinding.bind(
            getView<View>(R.id.popup_content_layout))
    }

    init {
        setShowShadow(false)
        // Together with the next line, this blocks dismissal by the back key or an outside tap.
        cancelable = false
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.NoAnimation)
    }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_paint_sticker_complete
    }

    override fun onDismiss() {
        super.onDismiss()
        binding.particleView.cancelWinAnim()
    }

    override fun initPopup(baseXPopupView: BaseXPopupView?) {
        super.initPopup(baseXPopupView)
        // The decode runs on Dispatchers.Default, and only setImageBitmap switches to Main.
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so the background needs half
        // the memory.
        mainScope.launch(Dispatchers.Default) {
            val ops = BitmapFactory.Options()
            ops.inPreferredConfig = Bitmap.Config.RGB_565
            val bitmap = BitmapFactory.decodeResource(
                context.resources, R.drawable.color_bg_complete_page, ops
            )
            withContext(Dispatchers.Main) {
                binding.ivBg.setImageBitmap(bitmap)
            }
        }
        binding.ivBack?.let { ivBack ->
            if (ivBack.layoutParams is ViewGroup.MarginLayoutParams) {
                val lp = ivBack.layoutParams as ViewGroup.MarginLayoutParams
                // The top margin is half the notch height plus 54 converted by getPx. For example,
                // an 80 px notch gives 40 plus the converted 54.
                lp.topMargin = NotchScreenUtil.getNotchSize(context) / 2 + 54.getPx()
                ivBack.layoutParams = lp
            }
        }
        binding.particleView.playWinAnim()
        SoundManager.getInstance().play(SoundType.DrawComplete)
        // This closes only the popup and leaves the host activity open.
        binding.ivBack.setOnClickListener { view ->
            // Ignore repeated taps within 800 ms
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            dismiss()
        }
        binding.ivHomeMain.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // The label "画作添加贴纸入口" is chosen only when pageFrom is exactly "贴纸页". Every other
            // value, including null, reports "DIY模块入口".
            AioDiyPoint.completeSticker(
                if (param.pageFrom == "贴纸页") "画作添加贴纸入口" else "DIY模块入口",
                param.themeId
            )
            DiySharjahPoint.stickerComplete(PaintDrawTimeHelper.getPaintUseTime())
            // Finishes StickerPaintsActivity if it is tracked, then the host. The cast on the next
            // line throws ClassCastException when the popup was built with a non-Activity context.
            ActivityManager.getDefault().getActivityByClass(StickerPaintsActivity::class.java)?.finish()
            (context as Activity).finish()
        }

        binding.frameView.setImageBitmap(renderBitmap)
        binding.tvSubTitle.setAutoLineSpacing(0f, 1.2f)
    }
}
