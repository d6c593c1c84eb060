/*
 * Edits a sticker scene on top of a generated picture. The static start method stores the bitmap
 * and parameters in companion-object fields, and the activity reads them when it is created. After
 * the background view has been laid out, the sticker area is sized from the stored scale, and the
 * bitmap and saved theme data are loaded into the tag layout. Every edit stamps lastEditTime, and
 * every render copies that value into savedEditTime, so equal values mean there has been no change
 * since the last render. Rendering draws the tag layout into a bitmap on the IO dispatcher, saves
 * the theme config and updates the work record. The finish button then shows a completion popup,
 * while back and pause render without one.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.lifecycleScope
import callback.SimplePopupCallback
import com.jalnoren.analytics.sharjah.point.TrackManager
import com.jalnoren.base.activity.BaseActivity
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityStickerEditBinding
import com.jalnoren.ralbetec.jalnoren.color.core.manager.StickerResourceManager
import com.jalnoren.ralbetec.jalnoren.color.core.manager.ThemeRecordManager
import com.jalnoren.ralbetec.jalnoren.color.data.bean.StickerBean
import com.jalnoren.ralbetec.jalnoren.color.helper.CreationLauncher
import com.jalnoren.ralbetec.jalnoren.color.helper.ThemePaths
import com.jalnoren.ralbetec.jalnoren.color.ui.popup.CompletePopup
import com.jalnoren.ralbetec.jalnoren.color.ui.popup.ExitConfirmPopup
import com.jalnoren.ralbetec.jalnoren.color.ui.view.PhotoFrameLayout
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.bean.TagThemeDataBean
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyBitmapTagView
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyLayout
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagType
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagView
import com.jalnoren.ralbetec.jalnoren.color.util.ColorStateManager
import com.jalnoren.ralbetec.jalnoren.color.util.ColorTabConfig
import com.jalnoren.ralbetec.jalnoren.color.util.LogTagResolver
import com.jalnoren.ralbetec.jalnoren.color.util.PageLogger
import com.jalnoren.ralbetec.jalnoren.color.util.PaletteDrawables
import com.jalnoren.ralbetec.jalnoren.color.util.clearArea
import com.jalnoren.ralbetec.jalnoren.color.util.isSaveRequired
import com.jalnoren.ralbetec.jalnoren.color.util.isUsable
import com.jalnoren.ralbetec.jalnoren.color.util.recycleSafely
import com.jalnoren.utils.AppModeUtils
import com.jalnoren.utils.HomeBgmManager
import com.jalnoren.utils.ScreenUtils
import com.jalnoren.utils.ToastUtils
import com.jalnoren.utils.ViewUtils
import com.jalnoren.utils.log.LogHelper
import com.jalnoren.utils.log.LogTags
import com.jalnoren.utils.log.Logger
import com.jalnoren.utils.thread.ThreadUtils
import coroutine.CoroutineErrorHandler
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import parser.ColorParser
import statistics.ClickStatistics
import statistics.FrameThemeStore
import track.ThemeTrack

/**
 * 绘画 贴纸编辑页面
 *
 */
class ColorStickerEditActivity : BaseActivity(), PageLogger {

    private val binding by lazy {
        ColorActivityStickerEditBinding.inflate(layoutInflater)
    }

    /**
     * Set asynchronously in onCreate from the shared bitmap's isSaveRequired and passed to
     * CompletePopup; it keeps its false default until that coroutine completes.
     */
    private var pendingSave: Boolean = false

    /**
     * Starts at -1 while savedEditTime starts at null, so the two differ at first and the first
     * back or pause renders even if nothing was edited.
     */
    private var lastEditTime: Long? = -1  // 标记最后一次操作贴纸的时间
    private var savedEditTime: Long?= null       // 标记上次保存贴纸的时间

    /**
     * Read from the static params when the instance is constructed; any touch, sticker pick or
     * frame pick sets it to true, and it is handed to CreationLauncher.open and CompletePopup.
     */
    private var photoFrameEnabled: Boolean = params.photoFrameEnabled      // 标记是否编辑过贴纸

    /***
     * 退出时上报贴纸编辑数据
     */
    private val exitRunnable = Runnable { exportSticker() }

    /**
     * Static fields carry the bitmap and parameters from start into the new instance instead of
     * Intent extras, so only one pending editor payload exists and each start call overwrites the
     * previous one.
     */
    companion object {
        private var sharedBitmap: Bitmap? = null

        private var params: StickerParam = StickerParam()

        /**
         * 启动贴纸绘制画面
         *
         * @param activity 启动页面的Activity
         * @param generateBitmap 生成的图片
         * @param stickerParam 贴纸所需参数
         */
        @JvmStatic
        fun start(
            activity: Activity,
            generateBitmap: Bitmap,
            stickerParam: StickerParam
        ) {
            // A recycled bitmap or invalid parameters end the call without storing anything or
            // starting the screen.
            if (generateBitmap.isRecycled || stickerParam.isInvalid()) {
                return
            }
            sharedBitmap = generateBitmap
            params = stickerParam
            activity.startActivity(Intent(activity, ColorStickerEditActivity::class.java))
            // Zero animation resources make the transition instant.
            activity.overridePendingTransition(0, 0)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the shared bitmap was never set or has already been released, the screen closes
        // before any view is inflated.
        if (!sharedBitmap.isUsable()) {
            finish()
            return
        }
        ScreenUtils.adapt(this, savedInstanceState)
        setContentView(binding.root)
        HomeBgmManager(this, ColorTabConfig.getBgmConfig())
        initViews()
        initListeners()
        ColorStateManager.register(this)
        binding.stepView.refresh(getStickerPath())
        FrameThemeStore.init(getStickerPath())

        // isSaveRequired runs on the IO dispatcher, so pendingSave is filled in after onCreate
        // returns.
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmap = sharedBitmap
            if (bitmap != null) {
                pendingSave = bitmap.isSaveRequired()
            }
        }
    }

    override fun onWindowInsetsChanged(top: Int, topMargin: Int, bottom: Int, bottomMargin: Int) {
        super.onWindowInsetsChanged(top, topMargin, bottom, bottomMargin)
        (binding.topBar.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The top bar sits 54 density-scaled units below the inset; for example, a density
            // scale of 3 and a topMargin of 80 gives 162 + 80 = 242 px.
            it.topMargin = (DimenUtils.getDensityScale() * 54 + topMargin).toInt()
        }
        binding.topBar.requestLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a report still waiting from onStop so it cannot fire after destruction.
        ThreadUtils.getMainHandler().removeCallbacks(exitRunnable)
        val bitmap = sharedBitmap
        // The static reference is cleared before the bitmap is recycled on a worker thread, so
        // later reads of sharedBitmap see null instead of a recycled bitmap.
        sharedBitmap = null
        ThreadUtils.execute({ bitmap.recycleSafely() }, "EditBitmapRecycle")
    }

    override fun onPause() {
        super.onPause()
        // Renders only when there have been edits since the last render; see saveInBackground.
        saveInBackground()
    }

    override fun onResume() {
        super.onResume()
        // Rendering switches editing off to hide the control handles, so it is switched back on
        // when the user returns.
        if (!binding.diyLayout.isEditable()) {
            binding.diyLayout.setEditable(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Returning within five minutes of onStop cancels the delayed report, so short trips to
        // the background send nothing.
        ThreadUtils.getMainHandler().removeCallbacks(exitRunnable)
    }

    override fun onStop() {
        super.onStop()
        // 5 分钟后上报
        ThreadUtils.getMainHandler().postDelayed(exitRunnable, 300000L)
    }

    /**
     * 根据背景尺寸和贴纸比例调整贴纸区域大小，并恢复贴纸
     */
    private fun layoutSticker() {
        val startWidth = binding.ivBackground.width
        val startHeight = binding.ivBackground.height
        val ratio = 1.0f * startWidth / startHeight // 真实长宽比
        val frame = binding.photoFrameLayout
        val lp = frame.layoutParams
        // With background 1080x1920 (ratio 0.5625) and scale 0.5, the scale is below the ratio, so
        // the frame becomes 960x1920 and fills the height.
        if (ratio > 1 || getScale() < ratio) {
            lp.width = (startHeight * getScale()).toInt()
            lp.height = startHeight
        } else {
            lp.width = startWidth
            // Scale 1 gives a 1080x1080 square; scale 0.75 gives 1920 × (0.5625 / 0.75) = 1440, a
            // 1080x1440 frame whose width over height equals the scale.
            lp.height = if (getScale() == 1f) startWidth else (startHeight * (ratio / getScale())).toInt()
        }
        frame.layoutParams = lp
        // Assigned before the callbacks and the theme data load that follow.
        binding.diyLayout.themeDirectory = ThemePaths.getThemeDirectory(getStickerPath(), getThemeId())

        // 设置当前贴纸及其上面的标签
        binding.diyLayout.tagLayoutCallback = tagLayoutCallback
        binding.diyLayout.setOnTagLayoutTouchListener(touchListener)

        // The bitmap may already have been released; when it is usable, the loaded theme data
        // restores the frame and panel selection through applyThemeBean.
        if (sharedBitmap.isUsable()) {
            binding.diyLayout.bgBitmap = sharedBitmap
            binding.diyLayout.loadThemeData {
                applyThemeBean(it)
            }
        }
        binding.stepView.refreshState()
    }

    /**
     * 初始化返回按钮、背景以及贴纸素材列表
     */
    private fun initViews() {
        binding.ivBack.setOnClickListener {
            // Taps within 800 ms of the last one are ignored, so the scene is not saved and the
            // next screen is not opened twice.
            if (ViewUtils.isFastClick(it, 800L)) return@setOnClickListener
            ThemeTrack.getInstance().onBackClicked()
            saveAndExit()
        }

        binding.ivBackground.setImageDrawable(PaletteDrawables.createBackground())

        // Sticker and frame lists are fetched in a lifecycle-bound coroutine so the panel fills
        // without blocking onCreate.
        lifecycleScope.launchWhenCreated {
            binding.stickerPanel.setData(
                StickerResourceManager.getInstance().getStickers(),
                StickerResourceManager.getInstance().getPhotoFrames()
            )

        }

        // Posting defers layoutSticker until the background has been laid out, so its width and
        // height are no longer zero.
        binding.ivBackground.post {
            layoutSticker()
        }
    }

    /**
     * 返回的时候统一保存贴纸图
     */
    private fun saveAndExit() {
        logInfo("返回保存#是否保存 = %s", savedEditTime == lastEditTime)
        // With no edits since the last render, the next screen opens directly and the render is
        // skipped.
        if (savedEditTime == lastEditTime) {
            Logger.log(
                LogTags.RELEASE_TAG, "sticker 上次保存过后没有改动不再次保存"
            )
            CreationLauncher.open(this, getStickerPath(), getThemeId(), photoFrameEnabled)
            finish()

        } else {
            // An exception from saving or rendering skips the navigation below, so the user stays
            // on this screen.
            lifecycleScope.launch(CoroutineErrorHandler.create()) {
                trySaveSticker(false)

                // 保存新的贴纸图
                renderStickerBitmap()
                CreationLauncher.open(
                    this@ColorStickerEditActivity, getStickerPath(), getThemeId(), photoFrameEnabled
                )
                overridePendingTransition(0, 0)
                finish()
            }
               }
    }

    /**
     * 给编辑页各个按钮绑定事件
     */
    private fun initListeners() {
        binding.ivSave.setOnClickListener {
            if (ViewUtils.isFastClick(it, 800L)) return@setOnClickListener
            onFinishSave()
        }

        binding.stickerPanel.setOnStickerSelected {
            photoFrameEnabled = true
            if (!binding.diyLayout.isEditable()) {
                binding.diyLayout.setEditable(true)
            }

            // Records the sticker's id name; onItemDelete removes it again for bitmap tags.
            FrameThemeStore.addSticker(StickerBean.getIdName(it.tagAssetPathName))

            // Stamping the time marks the scene dirty, so the next pause or back press renders
            // again.
            lastEditTime = System.currentTimeMillis()
            binding.diyLayout.addSticker(
                it.assetPath, it.tagAssetPathName, true
            )

        }

        binding.stickerPanel.setOnPhotoFrameSelected {
            photoFrameEnabled = true
            lastEditTime = System.currentTimeMillis()
            // The frame is sized with the same scale that shaped the sticker area in
            // layoutSticker.
            binding.photoFrameLayout.applyPhotoFrame(getStickerPath(), it, getScale())
        }
    }

    /**
     * 点击完成按钮时回调.
     * <p>
     * 开启协程异步保存贴纸图，保存完成后展示完成弹窗
     */
    private fun onFinishSave() {
        logInfo("点击完成保存")
        lifecycleScope.launch(CoroutineErrorHandler.create()) {
            // Passing true also refreshes the step view after a threshold save.
            trySaveSticker(true)
            renderStickerBitmap(::showCompletePopup)
        }.invokeOnCompletion {
            // Cancellation, for example when the lifecycle scope ends, is not shown as an error;
            // any other failure shows a toast.
            if (it != null && it !is CancellationException) {
                ToastUtils.show(R.string.mvp_loadservice_data_error)
            }
        }
    }

    /**
     * 退出时上报贴纸编辑数据
     */
    private fun exportSticker() {
        val actualWorkStatusPath = getStickerPath()
        val paintVoiceState = ColorStateManager.getVoiceState()
        // Always reported as 1.
        val editImgTimes = 1
        val editCount = binding.diyLayout.getEditCount()
        val cutOutHeight = getTopInset()
        TrackManager.trackStickerEdit(
            actualWorkStatusPath,
            paintVoiceState,
            editImgTimes,
            editCount,
            cutOutHeight
        )

        // Called after the report; exportSticker runs from the delayed exitRunnable, from a
        // confirmed back press and from wherever CompletePopup uses the runnable.
        ColorStateManager.reset()
    }

    /**
     * 退到后台时保存贴纸图
     *
     */
    private fun saveInBackground() {
        logInfo("退后台保存#是否保存 = %s", savedEditTime == lastEditTime)
        // Skips rendering when the last render already covered the latest edit time.
        if (savedEditTime == lastEditTime) {
            Logger.log(
                LogTags.RELEASE_TAG, "sticker 上次保存过后没有改动不再次保存"
            )
            return
        }
        lifecycleScope.launchWhenCreated {
            renderStickerBitmap()
        }
    }

    /**
     * 将当前贴纸渲染为图片并更新作品记录.
     * <p>
     * 渲染前会隐藏贴纸控制点控件。
     *
     * @param block 渲染完成后回调
     */
    private suspend fun renderStickerBitmap(block: (suspend (Bitmap, Canvas, String?) -> Unit)? = null) {
        // Stamped before the size check, so an early return below still counts the current edit
        // time as saved.
        savedEditTime = lastEditTime
        Logger.log(LogTags.RELEASE_TAG, "sticker 更新保存时间！")
        // Hides the control handles so they are not drawn into the bitmap; onResume and the
        // popup's onDismiss switch editing back on.
        binding.diyLayout.setEditable(false)
        val width = binding.diyLayout.width
        val height = binding.diyLayout.height
        // A layout that has not been measured produces no bitmap, and the callback is not invoked.
        if (width == 0 || height == 0) {
            return
        }
        withContext(Dispatchers.IO + CoroutineErrorHandler.create()) {
            // RGB_565 has no alpha channel and uses 2 bytes per pixel, so a 1080x1080 render takes
            // about 2.3 MB.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.drawFilter = PaintFlagsDrawFilter(
                0, Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG
            )

            binding.diyLayout.draw(canvas)

            // 保存主题配置，并用缩略图路径和相框路径更新作品记录
            val (
                lastThumbnailPath, lastPhotoFramePath
            ) = binding.diyLayout.saveThemeConfig(bitmap, binding.photoFrameLayout.lastFramePath)
            // The record is updated only when a non-blank thumbnail path comes back; the frame
            // path may be null and is still passed on.
            if (!lastThumbnailPath.isNullOrBlank()) {
                ThemeRecordManager.getInstance().updateRecord(
                    getStickerPath(), getThemeId(), lastThumbnailPath, lastPhotoFramePath
                )
            }
            // The callback receives the rendered bitmap, its canvas and the frame path;
            // onFinishSave uses it to show the completion popup.
            block?.invoke(bitmap, canvas, lastPhotoFramePath)
        }
    }

    /**
     * 触摸贴纸区域时记录操作时间
     */
    private val touchListener = View.OnTouchListener { _, _ ->
        lastEditTime = System.currentTimeMillis()
        // Any touch on the sticker area counts as an edit, even one that moves nothing.
        photoFrameEnabled = true
        true
    }

    /**
     * 贴纸元素的删除、取消选中、双击回调
     */
    private val tagLayoutCallback = object : DiyLayout.TagCallback {
        override fun onItemDelete(diyTagView: DiyTagView, type: DiyTagType) {
            Logger.log(LogTags.DrawColor, "onItemDelete ")
            // Only bitmap tags with a non-empty id were recorded in FrameThemeStore, so only those
            // are removed.
            if (diyTagView is DiyBitmapTagView && !TextUtils.isEmpty(diyTagView.tagId)) {
                FrameThemeStore.removeSticker(StickerBean.getIdName(diyTagView.tagId))
            }
        }

        override fun onItemDisSelect(diyTagView: DiyTagView, type: DiyTagType) {
            Logger.log(
                LogTags.DrawColor, "onItemDisSelect restoreScale=%s", diyTagView.restoreScale
            )
            // When a tag is deselected with a restore scale below 0.09, its scale is reset.
            if (diyTagView.restoreScale < 0.09f) {
                diyTagView.resetScale()
            }
        }

        override fun onItemDoubleClick(diyTagView: DiyTagView, type: DiyTagType) {
            Logger.log(LogTags.DrawColor, "onItemDoubleClick ")
        }
    }

    private fun applyThemeBean(dataBean: TagThemeDataBean) {
        // Restores the saved frame on screen and highlights the matching entry in the panel.
        binding.photoFrameLayout.showFrame(dataBean.photoFramePath)
        binding.stickerPanel.selectPhotoFrame(dataBean.photoFrameAssetPath)
    }

    override fun onBackPressed() {
        // Back press asks for confirmation; leaving this way sends the report at once and finishes
        // without rendering, unlike the back button, which saves.
        val exitPopup = ExitConfirmPopup(this@ColorStickerEditActivity)
        exitPopup.setOnExitListener(object : ExitConfirmPopup.OnExitListener {
            override fun onExit() {
                exitRunnable.run()
                super@ColorStickerEditActivity.onBackPressed()
            }

            override fun onCancel() {
            }
        })
        exitPopup.show()
    }

    /**
     * 点击完成，将图片保存到本地等操作之后，展示完成弹窗
     *
     * @param bitmap        最终的贴纸图
     * @param canvas        画布
     * @param photoFramePath 相框图片路径
     */
    private suspend fun showCompletePopup(
        bitmap: Bitmap,
        canvas: Canvas,
        photoFramePath: String?
    ) {
        // The popup and tracking calls touch views, so they switch to the main dispatcher.
        withContext(Dispatchers.Main) {
            // The edit count is read before the popup opens, for the completion report.
            val PaintingCount = binding.diyLayout.getEditCount()

            // The copy is taken first; clearArea is then applied over the full size to the canvas
            // that backs the original, so the popup gets the copy as rendered and the original
            // after that call.
            val copyBitmap = Bitmap.createBitmap(bitmap)
            canvas.clearArea(bitmap.width, bitmap.height)
            CompletePopup(
                this@ColorStickerEditActivity,
                getStickerPath(),
                getThemeId(),
                copyBitmap,
                getScale(),
                bitmap,
                lifecycleScope,
                exitRunnable,
                photoFramePath,
                pendingSave,
                photoFrameEnabled
            ).also { popup ->
                popup.setPopupCallback(object : SimplePopupCallback() {
                    override fun onDismiss() {
                        ColorStateManager.onPopupDismiss()
                        if (!binding.diyLayout.isEditable()) {
                            binding.diyLayout.setEditable(true)
                        }
                    }

                    override fun onShown() {
                        ColorStateManager.onPopupShown()
                        binding.stepView.refreshState()
                    }
                })
                popup.show()
            }
            // Reports completion with the stored top inset.
            ClickStatistics.recordComplete(getStickerPath(), getTopInset())

            // The frame name comes from the tag layout's last frame asset path.
            val photoFrame = PhotoFrameLayout.helper.getFrameName(binding.diyLayout.lastPhotoFrameAssetPath)
            val actualWorkStatusPath2 = getStickerPath()
            val compileVoiceState = ColorStateManager.getVoiceState()
            TrackManager.trackStickerComplete(
                actualWorkStatusPath2,
                compileVoiceState,
                PaintingCount,
                photoFrame,
                getTopInset()
            )
        }
    }

    /**
     * 编辑次数达到阈值时保存步骤缓存.
     *
     * @param isForceCommit 保存后是否刷新步骤记录
     */
    private fun trySaveSticker(isForceCommit: Boolean) {
        val isInterMode = AppModeUtils.isInterMode()
        val times = binding.diyLayout.getEditCount()
        // && binds tighter than ||: in inter mode, 5 edits are enough (7 edits save); otherwise 20
        // are needed (7 edits do nothing).
        if (isInterMode && times >= 5 || times >= 20) {
            binding.stepView.trySaveStep()
            ColorParser.saveState(binding.stepView, true)
            if (isForceCommit) {
                // Only the finish button forces the step view to reload from the sticker path
                // after saving.
                binding.stepView.refresh(getStickerPath())
            }
        }
    }

    /**
     * All logging methods delegate to LogHelper with this page as the source.
     */
    override fun formatMessage(msg: String): String {
        return LogHelper.format(this, msg)
    }

    override fun logDebug(msg: String, vararg args: Any?) {
        LogHelper.debug(this, msg, *args)
    }

    override fun logVerbose(msg: String, vararg args: Any?) {
        LogHelper.verbose(this, msg, *args)
    }

    override fun logWarn(msg: String, vararg args: Any?) {
        LogHelper.warn(this, msg, *args)
    }

    override fun logInfo(msg: String, vararg args: Any?) {
        LogHelper.info(this, msg, *args)
    }

    override fun logError(throwable: Throwable) {
        LogHelper.error(this, throwable)
    }

    override fun getLogTag(): LogTags {
        return LogTagResolver.getLogTag(this)
    }

    override fun getPageName(): String {
        // The page name shown in log output.
        return "贴纸页"
    }

    override fun isLogEnabled(): Boolean {
        return LogHelper.isEnabled(this)
    }

    /**
     * Asks the base activity for immersive mode; onWindowInsetsChanged then offsets the top bar by
     * the reported inset.
     */
    override fun useImmersiveMode(): Boolean {
        return true
    }

    /**
     * These getters read the static params set by start, so every instance sees the values from
     * the most recent start call.
     */
    private fun getStickerPath(): String {
        return params.stickerPath
    }

    private fun getScale(): Float {
        return params.scale
    }

    private fun getThemeId(): String {
        return params.themeId
    }

    private fun getTopInset(): Int {
        return params.topInset
    }
}
