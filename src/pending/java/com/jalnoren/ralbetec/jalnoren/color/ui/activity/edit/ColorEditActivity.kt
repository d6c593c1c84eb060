/*
 * Hosts the coloring editor for one artwork. It reads its open parameters from saved state or the
 * launch intent, then wires the top-bar buttons and palette to the coloring view. Loading runs in
 * order: the loading view reports ready, the palette list loads, then the work, and a completion
 * callback decides on the user guide or a preset color. One shared exit runnable reports the exit
 * event. It runs on back or exit, is posted five minutes after onStop, and is cancelled again in
 * onStart and onDestroy.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.edit

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.sharjah.point.ColorExitPoint
import com.jalnoren.analytics.sharjah.point.ColorLaunchPoint
import com.jalnoren.app.inithelper.config.AppConfigManager
import com.jalnoren.base.activity.BaseActivity
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityEditBinding
import com.jalnoren.ralbetec.jalnoren.color.core.OptionStackState
import com.jalnoren.ralbetec.jalnoren.color.core.manager.PaletteManager
import com.jalnoren.ralbetec.jalnoren.color.core.scale.ScaleState
import com.jalnoren.ralbetec.jalnoren.color.ui.popup.ClearConfirmPopup
import com.jalnoren.ralbetec.jalnoren.color.ui.popup.UserGuidePopup
import com.jalnoren.ralbetec.jalnoren.color.ui.view.ThemeLoadingView
import com.jalnoren.ralbetec.jalnoren.color.ui.view.palette.OnTextureChangeListener
import com.jalnoren.ralbetec.jalnoren.color.util.ColorBgmConfig
import com.jalnoren.ralbetec.jalnoren.color.util.PlayTimeRecorder
import com.jalnoren.ralbetec.jalnoren.color.util.ui.SaveButtonAnimator
import com.jalnoren.utils.ActivityRecreateHelper
import com.jalnoren.utils.ClickUtil
import com.jalnoren.utils.HomeBgmManager
import com.jalnoren.utils.imageloader.ImageLoaderUtil
import com.jalnoren.utils.log.LogTag
import com.jalnoren.utils.log.LogUtil
import com.jalnoren.utils.sp.SpUtil
import com.jalnoren.utils.thread.ThreadUtil
import com.jalnoren.widgets.pag.PagView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import screen.ScreenScale
import sound.SoundManager
import sound.SoundType
import spkey.GuideSpKey
import stats.EditEventReporter
import stats.OptionCountReporter
import texture.Texture
import viewutil.ViewUtil

/**
 * 画作编辑页
 *
 */
class ColorEditActivity : BaseActivity() {

    //缩放状态
    private var scaleState = ScaleState.Small

    //页面参数
    private var openParam = EditPageOpenParam()

    //页面参数
    private val pageType: String
        get() = openParam.type

    /**
     * Each getter reads the current openParam on every call, so all of them reflect the value that
     * onCreate assigns, not the default instance.
     */
    private val pageTitle: String
        get() = openParam.title

    private val pageSource: String
        get() = openParam.description

    private val pageSession: String
        get() = openParam.author

    private val pageKey: String
        get() = openParam.category

    private val pageUrl: String
        get() = openParam.tabName

    /**
     * pageId2 identifies the work in every report and in loadWork.
     */
    private val pageId2: String
        get() = openParam.pageId

    private val isEditable: Boolean
        get() = openParam.editable

    fun isPageLocked(): Boolean = openParam.locked

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate, so the view
     * tree is built once per activity instance.
     */
    private val binding by lazy { ColorActivityEditBinding.inflate(layoutInflater) }

    private var bgmManager: HomeBgmManager? = null
    private var popup: UserGuidePopup? = null
    /**
     * Holds the save-button animator currently running, replaced each time nextFlow emits true.
     */
    private var palette: SaveButtonAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before any content is added, so this
        // must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val intent = intent
        // Saved state takes priority so that a recreated activity keeps the parameters written in
        // onSaveInstanceState instead of re-reading the intent.
        openParam = if (savedInstanceState != null)
            EditPageOpenParam.CREATOR.fromBundle(savedInstanceState)
        else
            EditPageOpenParam.CREATOR.fromIntent(intent)
        ActivityRecreateHelper.onCreate(this, savedInstanceState)
        setContentView(binding.root)
        // The duration recorded from here is read and reset in reportFinishEvent.
        PlayTimeRecorder.start(this)

        //播放bgm
        bgmManager = HomeBgmManager(this, ColorBgmConfig.getBgmPath())

        //退出
        binding.ivBack.setOnClickListener { onExitClick() }

        //缩放
        binding.ivScale.setOnClickListener { onScaleButtonClick() }
        // The icon shows where the next press leads: when the state after the reported one is
        // Small, the small icon is set.
        binding.coloringView.setScaleStateListener {
            setScaleState(it)
            if (ScaleState.next(it) == ScaleState.Small) {
                binding.ivScale.setImageResource(R.drawable.color_ic_btn_scale_small)
            } else {
                binding.ivScale.setImageResource(R.drawable.color_ic_btn_scale_big)
            }
        }
        showClickAnim()

        //撤销重做
        binding.coloringView.setColorListener {
            // Every undo/redo stack change from the coloring view refreshes the edit buttons.
            updateUndoRedoState(it)
        }
        binding.ivSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Returns early when ClickUtil flags a repeat click within 800 ms, so one save
                // does not start twice.
                if (ClickUtil.isFastClick(v, 800L)) return
                // finish runs only after saveWork returns, with the loading view shown meanwhile.
                lifecycleScope.launchWhenCreated {
                    binding.loadingView.showLoading()
                    ViewUtil.setVisible(binding.loadingView, true)
                    binding.coloringView.saveWork(this@ColorEditActivity)
                    finish()
                }
            }
        })
        binding.ivRevoke.setOnClickListener { onRevokeClick() }
        binding.ivForward.setOnClickListener { onForwardClick() }
        binding.ivDelete.setOnClickListener { showClearDialog() }
        binding.ivRandom.setOnClickListener { onRandomClick() }

        //底部颜色
        binding.paletteView.setOnTextureChangeListener(object : OnTextureChangeListener {
            override fun onTextureChanged(texture: Texture) {
                binding.coloringView.queueTexture(texture)
            }
        })
        initPalette()
        lifecycleScope.launchWhenCreated {
            // false stops the current animator. true stops the old one before creating a new one,
            // so at most one animator drives ivSave at a time.
            binding.coloringView.nextFlow.collect {
                if (!it) {
                    palette?.stop()
                    return@collect
                }
                palette?.stop()
                palette = SaveButtonAnimator(binding.ivSave, lifecycleScope)
                palette?.start()
            }
        }
    }


    override fun onSafeInsetsChanged(left: Int, top: Int, right: Int, bottom: Int) {
        super.onSafeInsetsChanged(left, top, right, bottom)
        (binding.topBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Margin is the scaled 54 px plus the top inset, e.g. scale 1.5 and inset 40 give 81 +
            // 40 = 121.
            topMargin = (ScreenScale.getScale() * 54 + top).toInt()
            binding.topBar.requestLayout()
        }
    }

    /**
     * A single instance is kept so the same object can be removed from the main handler later.
     */
    private val exitRunnable = Runnable { reportFinishEvent(this) }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit event is reported right after the default back handling.
        exitRunnable.run()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a still-pending delayed exit report so it cannot fire after destruction.
        ThreadUtil.getMainHandler().removeCallbacks(exitRunnable)
    }

    override fun onPause() {
        // The work is saved before the counts are reported.
        binding.coloringView.saveIfChanged()
        // With an empty renderer the count is reported and reset to 0. Otherwise it is reported
        // only when the activity is finishing, and it is not reset.
        if (binding.coloringView.isRendererEmpty) {
            LogUtil.log(
                LogTag.RELEASE_TAG, "画作退出时，填色操作次数 aiolosEvent=%s",
                binding.coloringView.onceOptionCount
            )
            OptionCountReporter.report(pageId2, binding.coloringView.onceOptionCount)
            binding.coloringView.onceOptionCount = 0
        } else {
            if (isFinishing) {
                OptionCountReporter.report(pageId2, binding.coloringView.onceOptionCount)
            }
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written here so that onCreate can restore it from the bundle after recreation.
        openParam.saveToBundle(outState)
    }

    override fun onStart() {
        super.onStart()
        // Coming back within five minutes cancels the exit report posted in onStop.
        ThreadUtil.getMainHandler().removeCallbacks(exitRunnable)
    }

    /**
     * 300000 ms is 5 × 60 × 1000. Each onStop posts a fresh delayed report.
     */
    override fun onStop() {
        super.onStop()
        //退到后台5分钟后上报退出
        ThreadUtil.getMainHandler().postDelayed(exitRunnable, 300000)
    }

    override fun isFullScreen(): Boolean = true

    private fun onScaleButtonClick() {
        // The next state is only used to pick the sound. scaleState itself changes only through
        // the coloring view's scale listener.
        val state = ScaleState.next(scaleState)
        if (state == ScaleState.Small) {
            SoundManager.getInstance().play(SoundType.ClickScaleIn)
        } else {
            SoundManager.getInstance().play(SoundType.ClickScaleOut)
        }
        // The first argument is true when the current state is not Small.
        EditEventReporter.reportScale(scaleState != ScaleState.Small, pageId2)
        binding.coloringView.resetGestures()
    }

    /**
     * 退出上报退出事件
     */
    private fun reportFinishEvent(color: ColorEditActivity) {
        // Reports the page id, elapsed play time, two zero values and the option count. Resetting
        // afterwards makes the next report start timing from zero.
        ColorExitPoint.report(
            color.pageId2,
            PlayTimeRecorder.getDuration(), 0, 0, color.binding.coloringView.onceOptionCount)
        PlayTimeRecorder.reset()
    }

    /**
     * 退出
     */
    private fun onExitClick() {
        SoundManager.getInstance().playBack()
        // Reported directly before finishing, rather than waiting for the delayed post.
        exitRunnable.run()
        finish()
    }

    /**
     * 前进
     */
    private fun onForwardClick() {
        SoundManager.getInstance().play(SoundType.ClickRandom)
        EditEventReporter.reportButtonClick("前进", pageId2)
        binding.coloringView.redoLastOption()
    }

    /**
     * 随机
     */
    private fun onRandomClick() {
        SoundManager.getInstance().play(SoundType.ClickRandom)
        EditEventReporter.reportButtonClick("随机颜色", pageId2)
        binding.coloringView.randomColor()
    }

    /**
     * 删除
     */
    private fun showClearDialog() {
        SoundManager.getInstance().play(SoundType.ClickDelete)
        val clearDialog = ClearConfirmPopup(this)
        // Clearing happens only when the popup is confirmed; dismissing it leaves the work
        // unchanged.
        clearDialog.setOnConfirmListener {
            SoundManager.getInstance().play(SoundType.ClickDelete)
            EditEventReporter.reportButtonClick("清除", pageId2)
            binding.coloringView.resetOptionCount()
        }
        clearDialog.show()
    }

    /**
     * 撤回
     */
    private fun onRevokeClick() {
        SoundManager.getInstance().play(SoundType.ClickRevoke)
        EditEventReporter.reportButtonClick("撤回", pageId2)
        binding.coloringView.undoLastOption()
    }

    //控制撤回、前进的Button状态
    private fun updateUndoRedoState(editState: OptionStackState) {
        // Example: undo has items and redo is empty, so delete, save, revoke and forward are all
        // visible, but forward is disabled. Undo empty with redo non-empty hides delete and save,
        // keeps revoke and forward visible, and disables revoke.
        val canUndo = !editState.isUndoEmpty()
        val canRedo = !editState.isRedoEmpty()
        val canDelete = canUndo//有撤回操作就有删除
        val canForward = canDelete || canRedo
        ViewUtil.setVisible(binding.ivDelete, canDelete)
        ViewUtil.setVisible(binding.ivSave, canDelete)
        ViewUtil.setVisible(binding.ivRevoke, canForward)
        ViewUtil.setVisible(binding.ivForward, canForward)
        binding.ivRevoke.isEnabled = canUndo
        binding.ivForward.isEnabled = canRedo
    }

    //设置缩放状态
    private fun setScaleState(state: ScaleState) {
        scaleState = state
    }

    private fun initPalette() {
        // The palette and work load only after the loading view calls onReady. A failure anywhere
        // in the coroutine falls through to onDismiss.
        binding.loadingView.start(openParam, object : ThemeLoadingView.LoadCallback {
            override fun onReady(view: ThemeLoadingView?) {
                lifecycleScope.launchWhenCreated {
                    try {
                        val paletteList = PaletteManager.getInstance().loadPaletteList()
                        binding.paletteView.setPaletteList(paletteList)
                        // The Runnable runs when the work has loaded. It hides the loading view,
                        // notifies the coloring view, then chooses between the guide and the
                        // configured preset color.
                        binding.coloringView.loadWork(
                            pageId2,
                            pageUrl,
                            isEditable,
                            Runnable {
                                view?.hide()
                                binding.coloringView.onLoadFinished()
                                val shown = SpUtil.get(GuideSpKey.GuidePopup) as Boolean
                                // The guide is considered only when the stored flag is false and
                                // the config enables it. If the image loader is not initialized,
                                // the flag is set to true without showing the guide.
                                if (!shown && AppConfigManager.getInstance().getColorConfig().isShowUserGuide) {
                                    if (!ImageLoaderUtil.isInitialized) {
                                        SpUtil.put(GuideSpKey.GuidePopup, true)
                                    } else {
                                        // Selects tab 0, color 2 and passes the resulting view to
                                        // the guide popup as its anchor.
                                        binding.paletteView.selectColor(0, 2) {
                                            showGuidePopup(it)
                                        }
                                    }
                                } else {
                                    val tabIndex = AppConfigManager.getInstance().getColorConfig().colorEditTabIndex
                                    val colorIndex = AppConfigManager.getInstance().getColorConfig().colorEditColorPosition
                                    // Preselects only non-negative indices that are not both zero:
                                    // (0,3) is selected, while (0,0) and (-1,2) are skipped.
                                    if ((tabIndex != 0 || colorIndex != 0) && tabIndex >= 0 && colorIndex >= 0) {
                                        binding.paletteView.selectColor(tabIndex, colorIndex, null)
                                    }
                                }
                            }
                        )
                        // The content becomes visible right after loadWork is called, before its
                        // completion Runnable.
                        binding.contentLayout.visibility = View.VISIBLE
                        // The normal launch is reported only when the page title is non-empty.
                        if (!TextUtils.isEmpty(pageTitle)) {
                            EditEventReporter.reportLaunch("正常启动", pageId2)
                            ColorLaunchPoint.report(
                                pageTitle,
                                pageSource,
                                "正常启动",
                                pageId2,
                                pageSession,
                                pageKey
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception finishes the activity via onDismiss and reports the launch
                        // as "其他".
                        e.printStackTrace()
                        onDismiss()
                        EditEventReporter.reportLaunch("其他", pageId2)
                        ColorLaunchPoint.report(pageTitle, pageSource, "其他", pageId2, pageSession, pageKey)
                    }
                }
            }

            override fun onDismiss() {
                // Dismissing the loading view closes the editor.
                finish()
            }
        })
    }

    private fun showGuidePopup(it: View) {
        // Kept in a field so the click animation can check whether the guide is showing.
        popup = UserGuidePopup(
            this@ColorEditActivity,
            it,
            binding.coloringView,
            binding.ivRevoke
        )
        popup?.show()
        // The flag is set as the guide is shown, so the guide only appears again if the flag is
        // cleared.
        SpUtil.put(
            GuideSpKey.GuidePopup,
            true
        )
    }

    /**
     * 添加点击动画
     */
    private fun showClickAnim() {
        // The animation is added only when the config enables it and ImageLoaderUtil supports
        // animation.
        if (!AppConfigManager.getInstance().getColorConfig().isClickAnimEnable) return
        if (!ImageLoaderUtil.supportAnim()) return

        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Both sides are 158 px times the screen scale.
        layoutParams.width = (ScreenScale.getScale() * 158).toInt()
        layoutParams.height = (ScreenScale.getScale() * 158).toInt()
        val clickAnimIv = PagView(this)
        lifecycleScope.launch {
            // The asset path is set on the IO dispatcher. Adding the view and the listener
            // continue on the main thread afterwards.
            withContext(Dispatchers.IO) {
                clickAnimIv.setAssetsPath("pag/click.pag")
            }
            clickAnimIv.setRepeatCount(1)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                binding.contentLayout.visibility = View.VISIBLE
            }
            // Index 1 places the view directly after the layout's first child.
            binding.contentLayout.addView(clickAnimIv, 1, layoutParams)
            binding.coloringView.setOnClickListener { x, y ->
                if (popup?.isShowing != true) {
                    clickAnimIv.pause()
                    // Centers the animation on the tap: x = 300 with width 158 gives a translation
                    // of 221.
                    clickAnimIv.translationX = x - clickAnimIv.width / 2f
                    clickAnimIv.translationY = y - clickAnimIv.height / 2f
                    clickAnimIv.setCurrentFrame(0)
                    clickAnimIv.play()
                }
            }
        }
    }
}
