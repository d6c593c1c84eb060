/*
 * Ties a paint screen's lifecycle and toolbar buttons to its paint surface. The ids, surface and
 * save button are fetched through the supplied lambdas each time they are used, not once at
 * construction. When the screen stops, an exit report is scheduled for five minutes later. Coming
 * back or being destroyed cancels it, and back sends it at once. The listener methods start
 * collectors that keep the buttons, the scale icon and the completion animation in step with the
 * surface's flows, and handleScale reads the scale state that the scale collector stores.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.HomeBgmManager
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.utils.thread.KidsThreadUtil
import com.ralbetec.jalnoren.color.core.IPaintSurfaceView
import com.ralbetec.jalnoren.color.core.constant.DrawConstant
import com.ralbetec.jalnoren.color.core.scale.ScaleState
import com.ralbetec.jalnoren.color.ui.popup.PaintClearPopup
import com.ralbetec.jalnoren.color.ui.popup.bgm.SelectBgmPopup
import com.ralbetec.jalnoren.color.util.EditBgmHelper
import com.ralbetec.jalnoren.color.util.PaintDrawTimeHelper
import com.ralbetec.jalnoren.color.util.ifDiyTypeV2
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle
import com.ralbetec.jalnoren.color.util.toTypeString
import com.ralbetec.jalnoren.color.util.ui.DrawCompleteTopAnimatorHelper
import kotlinx.coroutines.launch

/**
 * getDiyType falls back to the folder type when the caller passes none.
 */
class PaintActivityHelper(
    private val activity: AppCompatActivity,
    private val getThemeId: () -> String,
    private val getDrawId: () -> String,
    private val getSurfaceView: () -> IPaintSurfaceView,
    private val getIvSaveView: () -> ImageView,
    private val getDiyType: () -> Int = { DrawConstant.DiyType.Folder }
) : LifecycleEventObserver {
    // Each getter invokes its lambda on every read, so a value the activity changes after
    // construction is still picked up.
    private val drawId get() = getDrawId.invoke()
    private val glSurfaceView get() = getSurfaceView.invoke()
    private val ivSave get() = getIvSaveView.invoke()
    private val themeId get() = getThemeId.invoke()
    private val diyType: Int get() = getDiyType.invoke()
    // Reports play time from PaintDrawTimeHelper and the surface's onceOptionCount, then resets
    // that helper; it runs either from the delayed post or directly from handleBack.
    val paintDrawExitEvent = Runnable {
        PaintSharjahPoint.paintDrawExit(
            ifDiyTypeV2(themeId, diyType),
            PaintDrawTimeHelper.getPaintUseTime(),
            0,
            0,
            glSurfaceView.onceOptionCount,
            diyType.toTypeString()
        )
        PaintDrawTimeHelper.reset()
    }

    private var drawCompleteTopAnimatorHelper: DrawCompleteTopAnimatorHelper? = null
    // An observer added before the activity is created still gets ON_CREATE, because a lifecycle
    // brings new observers up to its current state.
    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                PaintDrawTimeHelper.attachActivity(activity, themeId, drawId)
                HomeBgmManager.getMainHomeBgmManager()?.bindLifecycle(activity.lifecycle)
            }

            Lifecycle.Event.ON_START -> {
                // A return within the delay drops the pending report, so a short absence is not
                // reported as an exit.
                KidsThreadUtil.getSubHandler().removeCallbacks(paintDrawExitEvent)
            }

            Lifecycle.Event.ON_STOP -> {
                // 5 * 60 * 1000 = 300000 ms, that is five minutes after the screen stops.
                KidsThreadUtil.getSubHandler().postDelayed(paintDrawExitEvent, 5 * 60 * 1000)
            }

            Lifecycle.Event.ON_DESTROY -> {
                KidsThreadUtil.getSubHandler().removeCallbacks(paintDrawExitEvent)
                // The pending report is removed first, so it cannot fire once the screen is gone.
                activity.lifecycle.removeObserver(this)
            }

            else -> {}
        }
    }

    fun setNextAnimHelper() {
        // 一笔钩成监听
        activity.lifecycle.launchRepeatWhenLifecycle(Lifecycle.State.CREATED) {
            // Each emission either restarts or cancels the completion animation on the save
            // button.
            glSurfaceView.nextFlow.collect { isComplete ->
                refreshCompleteTopAnimator(isComplete)
            }
        }
    }

    private suspend fun refreshCompleteTopAnimator(isComplete: Boolean) {
        // The previous animator is cancelled before a new one is created, so two never run on the
        // save button at once.
        if (isComplete) {
            drawCompleteTopAnimatorHelper?.cancel()
            drawCompleteTopAnimatorHelper = DrawCompleteTopAnimatorHelper(ivSave, activity.lifecycleScope)
            drawCompleteTopAnimatorHelper?.start()
        } else {
            drawCompleteTopAnimatorHelper?.cancel()
        }
    }

    fun setGlStackListener(ivClear: ImageView, ivgRevoke: ImageView, ivForward: ImageView) {
        activity.lifecycleScope.launch {
            // Collected in lifecycleScope, so the buttons stop updating when the activity is
            // destroyed.
            glSurfaceView.paintStateFlow.collect { paintState ->
                ivClear.setVisible(paintState.hasRecord)
                ivSave.setVisible(paintState.hasRecord)
                // Undo and redo also stay while a step can be redone, so undoing the last step
                // leaves redo in reach; each is disabled while its own stack is empty.
                ivgRevoke.setVisible(paintState.hasRecord || !paintState.forwardIsEmpty)
                ivForward.setVisible(paintState.hasRecord || !paintState.forwardIsEmpty)

                // Visibility and enabled state are separate: with only redo possible, both buttons
                // are shown but undo is disabled.
                ivgRevoke.isEnabled = paintState.rollbackIsEmpty.not()
                ivForward.isEnabled = paintState.forwardIsEmpty.not()
            }
        }
    }

    // Holds Small until the first emission, and handleScale reads it to choose its sound and
    // report.
    private var curScaleState: ScaleState = ScaleState.Small
    fun setScaleStateListener(ivScale: ImageView) {
        activity.lifecycleScope.launch {
            glSurfaceView.scaleStateFlow.collect { scaleState ->
                curScaleState = scaleState
                // The icon follows the level that getNextScaleLevel gives for the new state.
                if (ScaleState.getNextScaleLevel(scaleState) == ScaleState.Small) {
                    ivScale.setImageResource(R.drawable.color_ic_btn_scale_small)
                } else {
                    ivScale.setImageResource(R.drawable.color_ic_btn_scale_big)
                }
            }
        }
    }

    fun handleBgmPlayer() {
        SelectBgmPopup(activity).show()
        AioClickPoint.reportDrawBgmClick(EditBgmHelper.getCurrentBgmEnum().getId())
    }

    fun handleClear() {
        SoundManager.getInstance().play(SoundType.ClickDelete)
        // The listener is registered before show, so the canvas is cleared only when the popup's
        // delete is confirmed.
        PaintClearPopup(activity).apply {
            setDeleteListener {
                SoundManager.getInstance().play(SoundType.ClickDelete)
                AioClickPoint.reportPageBtnClick("清除", themeId)
                glSurfaceView.onClear()
            }
        }.also { it.show() }
    }

    fun handleScale() {
        // Uses the same test as the icon, so the sound matches the icon the user tapped.
        if (ScaleState.getNextScaleLevel(curScaleState) == ScaleState.Small) {
            SoundManager.getInstance().play(SoundType.ClickScaleIn)
        } else {
            SoundManager.getInstance().play(SoundType.ClickScaleOut)
        }
        // Reports true whenever the current state is anything other than Small.
        AioClickPoint.reportBigBtnClick(curScaleState != ScaleState.Small, themeId)
        glSurfaceView.onTouchScaleButton()
    }

    fun handleBack() {
        SoundManager.getInstance().playClick()
        // Sends the exit report synchronously before finishing, so it does not wait for the
        // five-minute delay.
        paintDrawExitEvent.run()
        activity.finish()
    }

    fun handleForward() {
        // Plays the same sound as random fill.
        SoundManager.getInstance().play(SoundType.ClickRandom)
        AioClickPoint.reportPageBtnClick("前进", themeId)
        glSurfaceView.onForward()
    }

    fun handleRandomFill() {
        SoundManager.getInstance().play(SoundType.ClickRandom)
        AioClickPoint.reportPageBtnClick("随机颜色", themeId)
        glSurfaceView.onRandomPicker()
    }

    fun handleRevoke() {
        SoundManager.getInstance().play(SoundType.ClickRevoke)
        AioClickPoint.reportPageBtnClick("撤回", themeId)
        glSurfaceView.onRevoke()
    }
}
