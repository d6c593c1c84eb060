/*
 * Hosts the coloring screen for a model drawing. It reads ModelPaintParam, shows a loading holder
 * with rising progress, then lazily inflates the layout and wires the GL canvas, palette and
 * toolbar to helper objects. Startup has two stages: onCreate parses the parameters and registers
 * bus listeners, and onActivityCreated inflates the view, assigns binding, loads data and plays
 * first-run guides. The helpers get lambdas instead of values, so they read openParam and binding
 * when called, after both are set. Leaving by back or by save first waits on the canvas record
 * save.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.color.AioDiyPoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.app.IPageIdentify
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.base.activity.owner.LazyInflater
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityModelPaintBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.core.constant.PaintMode
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.util.collectIn
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ModelPaintActivity : BaseInitActivity(), IPageIdentify.IPaintPage {

    /**
     * Built in onCreate from openParam.holderController and closed inside the inflation callback,
     * just before setContentView replaces the holder.
     */
    private var preActivityHolderController: ActivityHolderController? = null
    private val lazyInflater = LazyInflater(this, false)
    /**
     * Replaced in onCreate from the intent or saved state before super.onCreate, so the default
     * instance is only seen during construction; onSaveInstanceState writes it back.
     */
    internal var openParam = ModelPaintParam()

    /**
     * Assigned only inside the lazy inflation callback, so code that can run earlier, such as
     * onPause, must check isInitialized first.
     */
    internal lateinit var binding: ColorActivityModelPaintBinding
    /**
     * The lambda reads openParam on each call, so the helper sees the value parsed in onCreate
     * rather than the default that exists when it is constructed.
     */
    internal val paintGuideHelper = PaintGuideHelper(this) { openParam.pageFrom }
    /**
     * The binding lambdas throw if invoked before the inflation callback assigns binding, so the
     * helper must only use them after the content view is set.
     */
    internal val paintActivityHelper = PaintActivityHelper(
        this,
        { openParam.modelId },
        { openParam.modelDrawId },
        { binding.glSurfaceView },
        { binding.ivSave },
        { 1 }
    )
    /**
     * Drives the loading holder's progress: animated to 70 in onActivityCreated, run to the end
     * after data loads, and reset and animated to 20 when saving.
     */
    internal val paintLoadingController = PaintLoadingController(this) { true }
    /**
     * Finishes only when saveRecord returns true; a false result keeps the screen open. It is
     * registered only after initData succeeds.
     */
    private val onBackPressedSaveCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            lifecycleScope.launch {
                if (binding.glSurfaceView.saveRecord(openParam)) {
                    finish()
                }
            }
        }
    }

    private fun handleShowRevokePopTips() {
        lifecycleScope.launch {
            // The flag is set before the tip is shown, so later random fills never show it again,
            // even if showing it fails.
            if (SpKeyColor.isGuidePaintRevokeShowed) return@launch
            SpKeyColor.isGuidePaintRevokeShowed = true
            paintGuideHelper.handleShowRevokePopTips(binding.tvMsgBubble)
        }
    }

    /**
     * Fills the palette first, then loads the canvas. Exceptions from load propagate to
     * onActivityCreated, which then finishes the activity.
     */
    private suspend fun initData(binding: ColorActivityModelPaintBinding) {
        binding.layoutPalette.initPaletteList()
        binding.glSurfaceView.load(openParam)

        try {
            // Adds modelDrawId to the stored opened list at most once; a new ArrayList is assigned
            // so the stored property gets a whole new list instead of an in-place change.
            if (!SpKeyColor.openThemeList.contains(openParam.modelDrawId)) {
                SpKeyColor.openThemeList = ArrayList(SpKeyColor.openThemeList + openParam.modelDrawId)
            }
        } catch (e: Exception) {
            // Recording the opened theme is best-effort.
        }
    }

    private fun initListener(binding: ColorActivityModelPaintBinding) {
        // Does nothing unless the save succeeds. On success it records the stage, reopens the
        // dress-up screen with the same ids when the user came from dress-up with a non-empty
        // modelId, and then delegates to paintActivityHelper.handleBack.
        fun handleBack() {
            lifecycleScope.launch {
                if (binding.glSurfaceView.saveRecord(openParam)) {
                    AioDiyPoint.stageChanged("涂色", "上一步")

                    if (openParam.fromDressUp && openParam.modelId.isNotEmpty()) {
                        ThemeHelper.openModelDressUpAct(
                            this@ModelPaintActivity,
                            ModelDressUpParam.Builder()
                                .withModelId(openParam.modelId)
                                .withModelPath(openParam.modelPath)
                                .withModelDrawId(openParam.modelDrawId)
                                .withPaintDrawId(openParam.paintDrawId)
                                .withPageFrom("模特涂色")
                                .build()
                        )
                    }
                    paintActivityHelper.handleBack()
                }
            }
        }
        // Taps within 2000 ms of the last one are ignored, so a double tap cannot start two saves.
        binding.ivBack.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 2000L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            handleBack()
        }
        binding.ivScale.setOnClickListener({
            paintActivityHelper.handleScale()
        })
        paintActivityHelper.setScaleStateListener(binding.ivScale)
        paintActivityHelper.setGlStackListener(binding.ivClear, binding.ivgRevoke, binding.ivForward)
        paintGuideHelper.checkAndSetClickAnim(binding.contentLayout, binding.glSurfaceView)

        paintActivityHelper.setNextAnimHelper()
        paintActivityHelper.setGlStackListener(binding.ivClear, binding.ivgRevoke, binding.ivForward)

        binding.ivgRevoke.setOnClickListener({
            paintActivityHelper.handleRevoke()
        })
        binding.ivForward.setOnClickListener({
            paintActivityHelper.handleForward()
        })
        binding.ivClear.setOnClickListener({
            paintActivityHelper.handleClear()
        })
        binding.ivRandomFill.setOnClickListener({
            paintActivityHelper.handleRandomFill()
            handleShowRevokePopTips()
        })
        binding.layoutPalette.onPaintResourceSelected = { binding.glSurfaceView.onResourceSelected(it) }

        binding.ivBgmPlayer.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            paintActivityHelper.handleBgmPlayer()
        }
        // The 5000 ms guard is the longest here, because opening the sticker page can take a while
        // and a second tap would start it again.
        binding.ivSave.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 5000L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // Progress restarts and animates toward 20 while the sticker page opens; the activity
            // finishes only after openStickerPage returns.
            paintLoadingController.reset()
            activityCreateInitHandler.showHolderViewWithDelay(20.toDuration(DurationUnit.SECONDS))
            paintLoadingController.animStartTo(20)

            lifecycleScope.launch {
                AioDiyPoint.stageChanged("涂色", "下一步")

                binding.glSurfaceView.openStickerPage(this@ModelPaintActivity, openParam)
                finish()
            }
        }
        binding.ivTouch.setOnClickListener {
            // Only flips the global flag; the button's selected state follows from the collector
            // below, so every screen observing the flow stays in step.
            AppGlobal.paintTouchModeFlow.value = !AppGlobal.paintTouchModeFlow.value
        }
        lifecycleScope.launch {
            AppGlobal.paintTouchModeFlow.collect {
                binding.ivTouch.isSelected = it
            }
        }
        // The touch-mode button is shown in every paint mode except Normal.
        PaintHelper.paintModeFlow.collectIn(lifecycleScope) {
            binding.ivTouch.setVisible(it != PaintMode.Normal)
        }
    }

    private fun initRxListener() {
        // A same-color draw event shows the scale guide only while the guide helper says it is
        // still due.
        KidsRxBus.registerMain<Boolean>(this, KidsEvent.DRAW_SAME_COLOR) {
            if (paintGuideHelper.scanShowScaleGuide) {
                showScaleGuide()
            }
        }
        // Test-mode hook: after 500 ms, code 1 shows the fill guide, 2 brightness, 8 the revoke
        // tip, 9 the scale guide; other codes do nothing.
        if (KidsAppUtil.isAppTestMode()) {
            KidsRxBus.registerMain<Int>(this, KidsEvent.SHOW_GUIDE_DEBUG) {
                lifecycleScope.launch {
                    delay(500)
                    when (it) {
                        1 -> showFillColorGuide()
                        2 -> showBrightnessGuide()
                        8 -> binding.tvMsgBubble.let { withText ->
                            paintGuideHelper.handleShowRevokePopTips(withText)
                        }
                        9 -> showScaleGuide()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView(binding: ColorActivityModelPaintBinding) {
        if (KidsAppUtil.isAppTestMode()) {
            binding.tvPickColor.setVisible(true)
            lifecycleScope.launch {
                binding.glSurfaceView.pickColorFlow.collect {
                    binding.tvPickColor.text = "选中颜色: $it"
                }
            }
        }
        // Both views sit at half the top inset plus a fixed offset; for example, a top inset of 80
        // gives topLayout a margin of 40 + getPx(54). The null checks are there because view
        // binding makes these fields nullable when the views are absent from some layout variants.
        windowInsetsOwner.observe(this) { rect ->
            val topLayout = binding.topLayout
            if (topLayout != null && topLayout.layoutParams is ViewGroup.MarginLayoutParams) {
                val params = topLayout.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = rect.top / 2 + getPx(54)
                topLayout.layoutParams = params
            }
            val paintModeSwitch = binding.paintModeSwitch
            if (paintModeSwitch != null && paintModeSwitch.layoutParams is ViewGroup.MarginLayoutParams) {
                val params = paintModeSwitch.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = rect.top / 2 + getPx(56)
                paintModeSwitch.layoutParams = params
            }
        }
    }

    internal suspend fun showBrightnessGuide() {
        paintGuideHelper.showBrightnessGuide(binding.layoutPalette)
    }

    internal suspend fun showFillColorGuide() {
        paintGuideHelper.showFillColorGuide(binding.layoutPalette, binding.glSurfaceView, binding.ivgRevoke)
    }

    internal fun showScaleGuide() {
        paintGuideHelper.showScaleGuide(binding.glSurfaceView, binding.ivScale)
    }

    /**
     * Shown in place of the content while the real layout is inflated lazily.
     */
    override fun getContentHolderView(): View {
            return paintLoadingController.getHolderView()
        }

    override fun useTaskHolder(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Disables the enter transition, so the loading holder appears at once.
        overridePendingTransition(0, 0)
        // Parsed before super.onCreate, so openParam is ready for anything the base class triggers
        // during creation.
        openParam = ModelPaintParam.CREATOR.parse(intent, savedInstanceState)
        super.onCreate(savedInstanceState)
        initRxListener()
        preActivityHolderController = ActivityHolderController(openParam.holderController)
        paintLoadingController.onViewApply({
            it.setModelPainting()
        }, {
            it.showModelPaintLoading(openParam.modelDrawId)
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Progress moves to 70 before inflation starts and runs to the end only after initData
        // succeeds.
        paintLoadingController.animStartTo(70)
        lazyInflater.inflateContentView(R.layout.color_activity_model_paint) { view ->
            val binding = ColorActivityModelPaintBinding.bind(view).also {
                this.binding = it
            }
            preActivityHolderController?.closeHolder()
            setContentView(view)
            initView(binding)
            initListener(binding)
            // On failure the error is logged, shown as a toast in test mode, and the activity
            // finishes. The early return skips the back callback, the progress end and the guides.
            try {
                initData(binding)
            } catch (e: Throwable) {
                KidsLogUtil.printStackTrace(e)
                if (KidsAppUtil.isAppTestMode()) {
                    KidsToastUtil.showToastShort("出现异常：" + e.message)
                }
                finish()
                return@inflateContentView
            }
            onBackPressedDispatcher.addCallback(this, onBackPressedSaveCallback)
            paintLoadingController.progressToEnd()
            // The holder is removed 100 ms after the content is ready.
            activityCreateInitHandler.removeHolderViewDelay(100.toDuration(DurationUnit.MILLISECONDS))
            try {
                // The finally block resets this flag in every case, including an exception and the
                // early return below, because a return inside try still runs finally.
                AppGlobal.set(AppGlobal.Keys.inPaintGuidePlaying, true)

                if (PaintHelper.paintModeFlow.value == PaintMode.Brush) {
                    binding.layoutPalette.playBrushEnterAnimation()
                }
                // The new-user scale guide is marked as shown right after it is started, so it
                // plays only once.
                if (paintGuideHelper.scanShowScaleGuideInNew) {
                    paintGuideHelper.showScaleGuide(binding.glSurfaceView)
                    SpKeyColor.newScaleGuideIsShowed = true
                }
                if (paintGuideHelper.canShowColorGuide) {
                    showFillColorGuide()
                } else if (paintGuideHelper.canShowBrightnessGuide) {
                    showBrightnessGuide()
                } else {
                    val tabIndex = ConfigInitHelper.getInstance()
                        .developConfigBean.colorEditTabIndex
                    val colorIndex = ConfigInitHelper.getInstance()
                        .developConfigBean.colorEditColorPosition
                    // && binds tighter than ||, so this skips when both indexes are 0 or when
                    // either is negative; for example, tab 1 and color 0 go on to getGuideView(1,
                    // 0, null).
                    if (tabIndex == 0 && colorIndex == 0 || tabIndex < 0 || colorIndex < 0) return@inflateContentView
                    binding.layoutPalette.getGuideView(tabIndex, colorIndex, null)
                }
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            } finally {
                AppGlobal.set(AppGlobal.Keys.inPaintGuidePlaying, false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the guide's click animation and drops every bus registration made for this
        // activity in initRxListener.
        paintGuideHelper.releaseClickAim()
        KidsRxBus.unregisterAll(this)
    }

    override fun onPause() {
        // onPause can come before lazy inflation has assigned binding, so the canvas is paused
        // only once it exists.
        if (::binding.isInitialized) {
            binding.glSurfaceView.onActivityPause()
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the ModelPaintParam class name, next to the state that super has already
        // written.
        outState.putParcelable(ModelPaintParam::class.java.name, openParam)
    }
}
