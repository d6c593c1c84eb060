/*
 * Decides whether each guide on the painting screen (fill color, brightness, scale, effect) should
 * appear, shows it as a popup anchored to the palette or the paint surface, and records the result
 * in SpKeyColor flags. The suspending show methods resume only when their popup is dismissed, so a
 * caller can run several guides one after another. Fill-color must be marked shown before the
 * brightness check can pass, which orders those two guides. Separately, it can attach a PAG
 * animation that plays at each tap on the paint surface, and it fades an undo tip bubble in and
 * out.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.animation.Animator
import android.animation.ObjectAnimator
import android.opengl.GLSurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.jalnoren.app.AppGlobal
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.service.api.base.ModuleCallBack
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.imageloader.KidsPagViewHelper
import com.jalnoren.utils.kt.removeSelf
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.core.IPaintSurfaceView
import com.ralbetec.jalnoren.color.core.scale.ScaleState
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.popup.guide.BrightnessGuidePopup
import com.ralbetec.jalnoren.color.ui.popup.guide.EffectGuidePopup
import com.ralbetec.jalnoren.color.ui.popup.guide.GuidePopup
import com.ralbetec.jalnoren.color.ui.popup.guide.ScaleGuidePopup
import com.ralbetec.jalnoren.color.ui.view.MessageBubbleView
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteLayout
import com.jalnoren.utils.kt.getPx
import com.superdo.magina.autolayout.AutoLayout
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The activity hosts every popup and observes the tap animation; getPageFrom is called again on
 * each read of isFromSticker, so the page source may change after construction.
 */
class PaintGuideHelper(private val activity: AppCompatActivity, private val getPageFrom: () -> String) {
    /**
     * Starts at Small and is the input to ScaleState.getNextScaleLevel in scanShowScaleGuide.
     */
    private var curScaleState = ScaleState.Small
    private val isFromSticker: Boolean
        get() = getPageFrom() == "贴纸页"

    var canShowEffectGuide: Boolean = false
        private set

    /**
     * 检查是否展示点击动画
     * 配置开启且支持PAG时展示
     */
    fun checkAndSetClickAnim(rootView: ViewGroup, glSurfaceView: IPaintSurfaceView) {
        // Both the develop-config switch and PAG support are required; otherwise no view is added
        // and the surface's click listener is left as it was.
        if (ConfigInitHelper.getInstance().developConfigBean.isClickAnimEnable() && KidsGlideImageLoader.isSupportPag()) {
            val lp = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The WRAP_CONTENT sizes above are replaced by a fixed square of 158 AutoLayout units.
            lp.width = (AutoLayout.getUnitSize() * 158f).toInt()
            lp.height = (AutoLayout.getUnitSize() * 158f).toInt()
            KidsPagViewHelper.getGuidePageView()?.let { pagView ->
                pagView.removeSelf()
                pagView.addObserver(activity)
                // Index 1 requires rootView to already hold at least one child and draws the
                // animation after the child at index 0.
                rootView.addView(pagView, 1, lp)
                // Centers the animation on the tap and restarts it from frame 0, so a second tap
                // interrupts the first; for a 158 px wide view and x = 300, translationX = 300 -
                // 79 = 221.
                glSurfaceView.onClickListener = { x, y ->
                    pagView.pause()
                    pagView.translationX = x - (pagView.width / 2f)
                    pagView.translationY = y - (pagView.height / 2f)
                    pagView.currentFrame = 0
                    pagView.play()
                }
            }
        }
    }

    val canShowBrightnessGuide: Boolean get() {
        KidsLogUtil.d(KidsLogTag.DrawColor, "明亮度引导：填色展示过=%s, 使用过=%s, 展示过=%s, 配置=%s",
            SpKeyColor.fillColorGuideIsShow, SpKeyColor.useBrightness, SpKeyColor.brightnessGuideIsShow, ConfigInitHelper.getInstance().guideSwitchConfig.brightnessEnable())
        // Taps coming from the sticker page never get the brightness guide, whatever the flags
        // say.
        if (isFromSticker) {
            return false
        }
        // True only after the fill-color guide has been shown and while brightness has neither
        // been used nor guided.
        return ConfigInitHelper.getInstance().guideSwitchConfig.brightnessEnable()
                && SpKeyColor.fillColorGuideIsShow
                && !SpKeyColor.useBrightness
                && !SpKeyColor.brightnessGuideIsShow
    }

    val canShowColorGuide: Boolean get() {
        KidsLogUtil.d(KidsLogTag.DrawColor, "填色引导：使用过=%s, 配置=%s",
            SpKeyColor.fillColorGuideIsShow, ConfigInitHelper.getInstance().guideSwitchConfig.fillColorEnable())
        // True until the fill-color guide is marked shown, provided the config switch is on.
        return ConfigInitHelper.getInstance().guideSwitchConfig.fillColorEnable()
                && !SpKeyColor.fillColorGuideIsShow
    }

    val scanShowScaleGuide: Boolean get() {
        val nextScaleLevel = ScaleState.getNextScaleLevel(curScaleState)
        val paintTouchMode = AppGlobal.paintTouchModeFlow.value
        KidsLogUtil.d(KidsLogTag.DrawColor, "缩放引导：展示过=%s, 当前缩放=%s, 下次缩放=%s，单指模式 = %s",
            SpKeyColor.isScaleGuideIsShowed, curScaleState, nextScaleLevel, paintTouchMode)
        // Needs the scale guide not yet shown, a next level other than Small, and
        // paintTouchModeFlow false.
        return !SpKeyColor.isScaleGuideIsShowed
                && nextScaleLevel != ScaleState.Small
                && !paintTouchMode
    }

    val scanShowScaleGuideInNew: Boolean get() {
        KidsLogUtil.d(KidsLogTag.DrawColor, "新手缩放引导：展示过=%s",
            SpKeyColor.isScaleGuideIsShowed)
        // Depends only on newScaleGuideIsShowed; the logged value is a different flag.
        return !SpKeyColor.newScaleGuideIsShowed
    }

    /**
     * 显示特效引导：高亮特效列表的第二项，点击后选中该特效；弹窗关闭后返回
     */
    suspend fun showEffectGuide(layout: PaletteLayout) {
        val effectList = layout.binding.rvEffect
        // Returns at once, without suspending, when the effect list is hidden.
        if (effectList.visibility != View.VISIBLE) return
        // getChildAt returns null when the list holds fewer than two children, which also skips
        // the guide.
        val effectView = effectList.getChildAt(1) ?: return
        suspendCancellableCoroutine<Unit> { continuation ->
            EffectGuidePopup(activity, effectView) {
                // Tapping the highlighted item selects the same position 1 that the popup is
                // anchored to.
                layout.effectAdapter.setSelectPosition(1)
            }.apply {
                setXPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(basePopupView: BasePopupView) {
                        super.onDismiss(basePopupView)
                        // The isActive check keeps a dismiss after cancellation, or a second
                        // dismiss, from resuming the continuation again.
                        if (continuation.isActive) {
                            continuation.resume(Unit)
                        }
                    }
                })
            }.show()
        }
    }

    suspend fun handleShowRevokePopTips(view: MessageBubbleView) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself so the 270 px right offset is applied only on
                    // the first layout pass.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    view.setOffsetRight(270f.getPx())
                }
            })
        // The bubble fades in over 500 ms and becomes visible at the start of the fade, stays 5 s,
        // then fades out over 500 ms and is hidden when the fade ends.
        val showAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        showAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                view.setVisible(true)
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        showAnim.setDuration(500).start()
        delay(5000)
        val dismissAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        dismissAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                view.setVisible(false)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        // The method returns as soon as the fade-out starts, about 5.5 s after it was called,
        // without waiting for the bubble to hide.
        dismissAnim.setDuration(500).start()
    }

    /**
     * 释放点击区域动画
     */
    fun releaseClickAim() {
        // Detaches the shared tap-animation view from whatever layout it was added to.
        KidsPagViewHelper.getGuidePageView().removeSelf()
    }

    /**
     * 显示明亮度引导
     */
    suspend fun showBrightnessGuide(layout: PaletteLayout) {
        val colorSlider = layout.getBrightnessGuideView()
        // Both flags are set before the null check, so the guide is not offered again even when no
        // slider view exists; the popup is shown without waiting for its dismissal.
        SpKeyColor.brightnessGuideIsShow = true
        SpKeyColor.useBrightness = true
        if (colorSlider != null) {
            BrightnessGuidePopup(activity, colorSlider).show()
        }
    }

    /**
     * 显示填色引导
     */
    suspend fun showFillColorGuide(layout: PaletteLayout, glSurfaceView: IPaintSurfaceView, ivFill: ImageView) {
        suspendCancellableCoroutine<Unit> {
            // With PAG views disabled, the guide is marked shown and the coroutine resumes
            // immediately.
            if (!KidsGlideImageLoader.enablePagView) {
                SpKeyColor.fillColorGuideIsShow = true
                it.resume(Unit)
                return@suspendCancellableCoroutine
            }

            // 展示颜色引导动画
            layout.getGuideView(0, 1, object : ModuleCallBack<View> {
                override fun onResult(data: View?) {
                    GuidePopup(activity, data, glSurfaceView as GLSurfaceView, ivFill)
                        .apply {
                            setXPopupCallback(object : SimpleCallback() {
                                override fun onDismiss(basePopupView: BasePopupView) {
                                    super.onDismiss(basePopupView)
                                    // Guards against resuming after cancellation or more than
                                    // once.
                                    if (!it.isCancelled && !it.isCompleted) {
                                        it.resume(Unit)
                                    }
                                }
                            })
                        }.show()
                    // The flag is written right after show(), before the popup is dismissed.
                    SpKeyColor.fillColorGuideIsShow = true
                }
            })
        }
    }

    /**
     * 显示缩放引导
     */
    fun showScaleGuide(glSurfaceView: IPaintSurfaceView, ivScale: ImageView) {
        // Marked shown before the config check, so with the PAG popup disabled the guide is
        // skipped for good.
        SpKeyColor.isScaleGuideIsShowed = true
        if (ConfigInitHelper.getInstance().developConfigBean.isScaleGuidePagEnable()
        ) {
            // The cast requires the IPaintSurfaceView instance to be an Android View.
            ScaleGuidePopup(activity, glSurfaceView as View).show()
        }
    }

    /**
     * 显示手势引导
     */
    suspend fun showScaleGuide(view:  IPaintSurfaceView) {
        // Unlike the overload above, this one sets no SpKeyColor flag and suspends until the popup
        // is dismissed.
        suspendCancellableCoroutine<Unit> {
            ScaleGuidePopup(activity, view as View).apply {
                setXPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(basePopupView: BasePopupView) {
                        super.onDismiss(basePopupView)
                        if (!it.isCancelled && !it.isCompleted) {
                            it.resume(Unit)
                        }
                    }
                })
            }.show()
        }
    }
}
