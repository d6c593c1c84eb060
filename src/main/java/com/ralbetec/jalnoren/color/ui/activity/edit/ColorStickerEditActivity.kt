/*
 * Runs the sticker-decorating screen that is opened on a finished painting, so the user can add
 * stickers, DIY sticker creations, templates and a photo frame to it. onCreate reads a
 * StickerOpenParam from the intent or saved state. initView then loads the painting bitmap off the
 * main thread, sizes the photo frame to fit the grid, and restores any earlier sticker layout into
 * the DiyLayout. Each edit stamps lastOptionTime. Pausing, going back or tapping save compares
 * that stamp with saveLastOptionTime, so rendering and saving are skipped when nothing changed
 * since the last save. The exit report in paintDrawExitEvent is delayed while the page is in the
 * background and cancelled when it returns.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.graphics.drawable.BitmapDrawable
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.point.color.AioDiyPoint
import com.jalnoren.analytics.point.color.AioStickerPoint
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.app.IPageIdentify
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.base.activity.BaseActivity
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityStickerEditBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.jalnoren.utils.HomeBgmManager
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsSoundUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.utils.thread.KidsThreadUtil
import com.ralbetec.jalnoren.color.data.bean.ISticker
import com.ralbetec.jalnoren.color.data.bean.StickerBean
import com.ralbetec.jalnoren.color.data.data.DiyStickerCreationData
import com.ralbetec.jalnoren.color.data.data.StickerTemplateData
import com.ralbetec.jalnoren.color.data.item.PhotoFrameItem
import com.ralbetec.jalnoren.color.data.item.StickerItem
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsParam
import com.ralbetec.jalnoren.color.ui.popup.EditProfilePopup
import com.ralbetec.jalnoren.color.ui.popup.ThemeDiyExitPopup
import com.ralbetec.jalnoren.color.ui.popup.complete.DrawCompletePopup
import com.ralbetec.jalnoren.color.ui.view.PhotoFrameLayout
import com.ralbetec.jalnoren.color.ui.view.diy.bean.TagThemeDataBean
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyLayout
import com.ralbetec.jalnoren.color.util.IColorLog
import com.ralbetec.jalnoren.color.util.fastClickListener
import com.ralbetec.jalnoren.color.util.ifModelPaint
import com.ralbetec.jalnoren.color.util.ifModelPaintV2
import com.ralbetec.jalnoren.color.util.isNotRecycled
import com.ralbetec.jalnoren.color.util.safeRecycle
import com.ralbetec.jalnoren.color.util.soundClickListener
import com.ralbetec.jalnoren.color.util.toTypeString
import com.ralbetec.jalnoren.color.util.PaintDrawTimeHelper
import com.superdo.magina.autolayout.AutoLayout
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** 贴纸编辑 */
class ColorStickerEditActivity : BaseActivity(), IPageIdentify.IPaintPage, IColorLog {

    /**
     * Set from the incoming param and then by any touch or selection; it is forwarded to the theme
     * edit page and the completion popup so they know the stickers changed.
     */
    var isChanged = false

    /** 完成过至少一次绘画 包括取消绘画的情况 */
    var isDrawComplete = false

    /** 最后选中选项时间 */
    var lastOptionTime: Long? = -1L

    /** 保存时选项时间 */
    private var saveLastOptionTime: Long? = null

    /** 引导Popup */
    var guidePopup: BaseXPopup? = null

    // 数据
    internal val binding by lazy { ColorActivityStickerEditBinding.inflate(layoutInflater) }
    /**
     * Decoded painting used as the DiyLayout background; onDestroy clears it and recycles it on a
     * worker thread.
     */
    private var renderBitmap: Bitmap? = null

    /** 该页面所需参数 */
    var stickerOpenParam = StickerOpenParam()

    /** 页面Loading */
    val paintLoadingController = PaintLoadingController(this) {
        // Lets the loading controller ask, at the time it needs the answer, whether the page came
        // from dress-up, rather than reading the param once at construction.
        stickerOpenParam.fromDressUp
    }

    /** Diy 是否处于完成绘画状态 */
    private var isInCompleteState = false
    /**
     * Pending completion of the most recent addBitmapTag call. Saving waits on it for up to one
     * second, and the first-sticker handler waits on it before dismissing the guide.
     */
    private var diyCompleteDeferred: CompletableDeferred<Unit>? = null
    /**
     * Exit report with draw time and sticker count. It is posted five minutes after onStop,
     * removed in onStart and onDestroy, and run directly when the exit popup confirms; it resets
     * the draw timer after reporting.
     */
    private val paintDrawExitEvent = Runnable {
        PaintSharjahPoint.paintDrawExit(
            themeId.ifModelPaintV2(isModelPaint),
            PaintDrawTimeHelper.getPaintUseTime(),
            1,
            binding.diyThemeLayout.stickerCount(),
            drawCount,
            isModelPaint.toTypeString()
        )
        PaintDrawTimeHelper.reset()
    }

    companion object {
        /**
         * The param is stored under its class name, the same key onSaveInstanceState uses. Passing
         * 0, 0 to overridePendingTransition turns off the enter animation.
         */
        @JvmStatic
        fun open(activity: Activity, param: StickerOpenParam) {
            Intent(activity, ColorStickerEditActivity::class.java).apply {
                putExtra(StickerOpenParam::class.java.name, param)
            }.also {
                activity.startActivity(it)
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because themeId, drawId and the other getters read stickerOpenParam.
        stickerOpenParam = StickerOpenParam.parse(intent, savedInstanceState)
        isChanged = stickerOpenParam.hasChanged
        KidsUIUtil.adaptFoldRecreate(this, savedInstanceState)
        setContentView(binding.root)
        // 支持跟随首页音乐
        HomeBgmManager.getMainHomeBgmManager()?.bindLifecycle(lifecycle)
        // initView starts the asynchronous bitmap load; the loading overlay set up by
        // initPageLoading is later moved to its end by updatePhotoFrameSize.
        initView()
        initListener()
        PaintDrawTimeHelper.attachActivity(this, themeId, drawId)
        initPageLoading()
        // 埋点
        AioStickerPoint.stickerPageEnter(themeId.ifModelPaint(isModelPaint))
        if (KidsAppUtil.isAppTestMode()) {
            // Debug-only hook: type 4 forces the palette guide to show and type 10 opens the
            // profile editor; other values do nothing.
            KidsRxBus.registerMain<Int>(this, KidsEvent.SHOW_GUIDE_DEBUG) { debugType ->
                if (debugType == 4) {
                    // 强制显示新手引导
                    binding.layoutPalette.forceShowGuide = true
                    KidsToastUtil.showToastShort("设置强制引导成功")
                } else if (debugType == 10) {
                    // 修改头像
                    EditProfilePopup(this) { }.show()
                }
            }
        }
        if (ConfigInitHelper.getInstance().developConfigBean.isSpecialAudioRaw) {
            KidsSoundUtil.getInstance().addSpecialAudioRaw(SoundType.ClickReverseSticker1.rawId)
            KidsSoundUtil.getInstance().addSpecialAudioRaw(SoundType.ClickReverseSticker2.rawId)
        }
    }

    override fun registerOrientationEventListener() = true
    override fun onNotchUpdate(left: Int, top: Int, right: Int, bottom: Int) {
        super.onNotchUpdate(left, top, right, bottom)
        binding.spTop.layoutParams.let {
            (it as? ViewGroup.MarginLayoutParams)?.let {
                // 54是top的px
                it.topMargin = (AutoLayout.getUnitSize() * 54 + top / 2).toInt()
            }
        }
        binding.spTop.requestLayout()
    }

    override fun onResume() {
        super.onResume()
        // saveStickerInternal turns editing off before rendering, so coming back to the page turns
        // it on again.
        if (!binding.diyThemeLayout.isEditable) {
            binding.diyThemeLayout.isEditable = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(StickerOpenParam::class.java.name, stickerOpenParam)
    }

    override fun onStart() {
        super.onStart()
        KidsThreadUtil.getSubHandler().removeCallbacks(paintDrawExitEvent)
    }

    override fun onStop() {
        super.onStop()
        // If the page stays stopped for five minutes, the exit is reported without waiting for
        // destroy.
        KidsThreadUtil.getSubHandler().postDelayed(paintDrawExitEvent, 5 * 60_000L)
    }

    override fun onPause() {
        super.onPause()
        // Every pause tries an auto save; onAutoSave itself skips the work when nothing changed.
        onAutoSave()
    }

    /** 创建View */
    private fun initView() {
        binding.ivBack.soundClickListener { onBackSave() }
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                ThemeHelper.loadRenderBitmap(themeId, drawId)
            }
            renderBitmap = bitmap
            // A missing render means there is nothing to decorate, so the page shows a toast and
            // closes.
            if (bitmap == null) {
                KidsToastUtil.showToastShort(R.string.color_community_empty)
                withContext(Dispatchers.Main) {
                    finish()
                }
                return@launch
            }

            // Runs on IO under the global exception handler, so a failure here is handled there
            // instead of cancelling the rest of this launch.
            launch(Dispatchers.IO + globalCoroutineExceptionHandler) {
                // The completion popup is told whether the painting is filled, from the first completion on.
                updateDrawComplete(bitmap)
                binding.photoFrameLayout.preloadPhotoFrames(bitmap)
            }
            val layoutPalette = binding.layoutPalette
            layoutPalette.initStickerClassifyList()
            // Posted so the grid view has been measured before its width and height are read.
            binding.gridBackgroundView.post {
                updatePhotoFrameSize()
            }
        }
    }

    /** 根据画布比调整相片框大小 */
    private fun updatePhotoFrameSize() {
        val maxWidth = binding.gridBackgroundView.width
        val maxHeight = binding.gridBackgroundView.height
        val maxRatio = maxWidth * 1f / maxHeight
        binding.photoFrameLayout.run {
            val newLayoutParams = layoutParams
            // Picks the axis to fill. For a 1000x800 grid the ratio is 1.25, so the height is
            // used: a renderRatio of 0.75 gives a 600x800 frame. For a 600x1000 grid the ratio is
            // 0.6: a renderRatio of 0.5 still uses the height and gives 500x1000.
            if (maxRatio > 1f || renderRatio < maxRatio) {
                // 按高缩放 横屏或较为狭窄的图
                newLayoutParams.width = (maxHeight * renderRatio).toInt()
                newLayoutParams.height = maxHeight
            } else {
                // 按宽缩放 竖屏或较为瘦高的图
                newLayoutParams.width = maxWidth
                // Width-bound case. For a 600x1000 grid and a renderRatio of 0.8, the height is
                // 0.6 / 0.8 * 1000 = 750, which keeps the 600/750 = 0.8 aspect. A square render
                // simply uses the width as its height.
                newLayoutParams.height = if (renderRatio != 1f) {
                    (maxRatio / renderRatio * maxHeight).toInt()
                } else {
                    maxWidth
                }
            }
            layoutParams = newLayoutParams
        }
        binding.diyThemeLayout.run {
            setThemeDirectory(ThemePathHelper.getThemeDiyPath(themeId, drawId))
            setTagLayoutCallback(mTagLayoutCallback)
            setOnTagLayoutTouchListener(mTagTouchListener)
            // The background and the restore of earlier stickers only happen when the bitmap is
            // still usable; the frame sizing above happens in both cases.
            if (renderBitmap.isNotRecycled()) {
                setBgBitmap(renderBitmap)
                // Restoring can bring back a saved photo frame, so both the frame view and the
                // palette's frame selection are updated from it.
                restoreTheme { tagThemeDataBean ->
                    updatePhotoFrameForBean(tagThemeDataBean!!)
                }
            }
        }
        // This is the point where the page counts as loaded, whichever branch ran above.
        paintLoadingController.progressToEnd()
    }

    /** 更新相片框 */
    private fun updatePhotoFrameForBean(tagThemeDataBean: TagThemeDataBean) {
        binding.photoFrameLayout.run {
            onLocalPhotoFramePathUpdate(tagThemeDataBean)
        }
        val colorStickerLayout = binding.layoutPalette
        colorStickerLayout.updateLocalPhotoFramePosition(tagThemeDataBean)
    }

    /** 初始化界面Loading */
    private fun initPageLoading() {
        paintLoadingController.run {
            // Model paintings get their own loading view. Other paintings show the cached theme
            // icon if there is one, or fall back to loading by themeId.
            showLoading({ }) { loadingView ->
                if (isModelPaint) {
                    loadingView.showModelPaintLoading(themeId)
                } else {
                    val bitmap = AppGlobal.getThemeIconBitmap()
                    if (bitmap != null) {
                        loadingView.setThemeIconDrawable(BitmapDrawable(resources, bitmap))
                    } else {
                        loadingView.showLoading(themeId)
                    }
                }
            }
            // Starts the bar at 20; updatePhotoFrameSize later runs it to the end.
            setProgress(20, 1L)
        }
    }

    /** 点击事件 */
    private fun initListener() {
        binding.ivSave.fastClickListener { onCompleteSave() }
        binding.layoutPalette.onItemSelected = { sticker -> onItemClick(sticker) }
        // Adds the sticker, waits until the layout reports it added, and only then dismisses the
        // guide popup, so the guide stays up while the sticker is placed.
        binding.layoutPalette.onFirstStickerSelected = { _, sticker ->
            lifecycleScope.launch {
                onStickerItemClick(sticker)
                diyCompleteDeferred?.await()
                guidePopup?.dismiss()
                guidePopup = null
            }
        }
        // Like the other paint pages, the BGM button opens the music picker.
        binding.ivBgmPlayer.setOnClickListener(ColorStickerEditActivitySoundBgmClickListener(800L, this))
    }

    /** 贴纸较多时显示Loading */
    @Suppress("UNUSED_PARAMETER")
    private fun checkEnableShowLoading(isCompleteSave: Boolean = false) {
        val needLimitMemoryUsage = UIUtil.needLimitMemoryUsage()
        val stickerCount = binding.diyThemeLayout.stickerCount()
        // Only crowded layouts show the overlay: five or more stickers on memory-limited devices,
        // otherwise twenty or more.
        if ((needLimitMemoryUsage && stickerCount >= 5) || stickerCount >= 20) {
            paintLoadingController.showLoading()
        }
    }

    /**
     * Any touch on the sticker layout counts as an edit and is consumed by returning true.
     */
    private val mTagTouchListener = View.OnTouchListener { _, _ ->
        lastOptionTime = System.currentTimeMillis()
        isChanged = true
        return@OnTouchListener true
    }

    private val mTagLayoutCallback: DiyLayout.Callback = ColorStickerEditActivityMTagLayoutCallback()

    /** 自动保存 */
    private fun onAutoSave() {
        log("退后台保存#是否保存 = %s", saveLastOptionTime == lastOptionTime)
        // lastOptionTime starts at -1 and saveLastOptionTime at null, so the first check never
        // matches and the first pause always saves.
        if (saveLastOptionTime == lastOptionTime) {
            KidsLogUtil.d(KidsLogTag.RELEASE_TAG, "sticker 上次保存过后没有改动不再次保存")
            return
        }
        lifecycleScope.launch(globalCoroutineExceptionHandler) {
            saveStickerInternal()
            // Leaves the completion state as soon as the background save is done, so palette
            // clicks are accepted again.
            isInCompleteState = false
        }
    }

    /** 返回保存 */
    fun onBackSave() {
        log("返回保存#是否保存 = %s", saveLastOptionTime == lastOptionTime)
        // When nothing changed, the page goes straight back to theme edit without rendering.
        if (saveLastOptionTime == lastOptionTime) {
            KidsLogUtil.d(KidsLogTag.RELEASE_TAG, "sticker 上次保存过后没有改动不再次保存")
            ThemeHelper.startThemeEdit(this@ColorStickerEditActivity, themeId, drawId, isChanged)
            finish()
            return
        }
        lifecycleScope.launch(globalCoroutineExceptionHandler) {
            checkEnableShowLoading(false)
            saveStickerInternal()
            // After saving, model paintings return to the model paint page with model, theme and
            // draw ids; other paintings reopen theme edit with the changed flag.
            if (isModelPaint) {
                val param = ModelPaintParam.Builder()
                    .withModelId(stickerOpenParam.modelId)
                    .withModelDrawId(stickerOpenParam.themeId)
                    .withPaintDrawId(stickerOpenParam.drawId)
                    .withPageFrom("贴纸页")
                    .build()
                ThemeHelper.openModelPaintAct(this@ColorStickerEditActivity, param)
            } else {
                val param = EditPageOpenParam.Builder().setThemeId(themeId)
                    .setDrawId(drawId)
                    .setStickerChanged(isChanged)
                    .setPageFrom("贴纸页")
                    .build()
                ThemeHelper.startThemeEdit(this@ColorStickerEditActivity, param)
            }
            overridePendingTransition(0, 0)
            finish()
        }
    }

    /** 完成保存 */
    fun onCompleteSave() {
        log("点击完成保存")
        lifecycleScope.launch(globalCoroutineExceptionHandler) {
            checkEnableShowLoading(true)
            // The completion popup is given as a callback, so it is built only after the rendered
            // bitmap and frame path exist.
            saveStickerInternal(::showCompletePopup)
        }.invokeOnCompletion { }
    }

    /** 选项点击 */
    fun onItemClick(tag: ISticker?) {
        // Selections are ignored while a save is in progress or the completion popup is open.
        if (isInCompleteState) return
        when (tag) {
            is StickerBean -> {
                onStickerItemClick(tag)
            }

            is PhotoFrameItem -> {
                // 填充本地相片框
                onPhotoFrameSelect(tag)
            }

            is DiyStickerCreationData -> {
                onStickerCreationSelect(tag)
            }

            is StickerTemplateData -> {
                onStickerTemplateClick(tag)
            }

            // Matches the single holder item by equality rather than by type; it opens the sticker
            // painting page.
            StickerItem.holder -> {
                onStickerAddClick()
            }

            else -> {}
        }
    }

    /** 本地相片框选择 */
    private fun onPhotoFrameSelect(tag: PhotoFrameItem) {
        isChanged = true
        lastOptionTime = System.currentTimeMillis()
        // The model-aware theme id and renderRatio let the frame view size and name the chosen
        // frame.
        binding.photoFrameLayout.onPhotoFrameBeanSelected(
            themeId.ifModelPaint(isModelPaint), tag, renderRatio
        )
    }

    /** 加号按钮点击 */
    private fun onStickerAddClick() {
        val param = StickerPaintsParam.CREATOR.newBuilder().witPageFrom("贴纸页").build()
        // Failures to start the painting page are logged instead of crashing the editor.
        try {
            Intent(this@ColorStickerEditActivity, StickerPaintsActivity::class.java).apply {
                if (param != null) {
                    putExtra(param.javaClass.name, param)
                }
            }.also {
                startActivity(it)
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
    }

    /** 选中DIY贴纸创作 */
    private fun onStickerCreationSelect(tag: DiyStickerCreationData) {
        isChanged = true
        if (!binding.diyThemeLayout.isEditable) {
            binding.diyThemeLayout.isEditable = true
        }
        AioStickerPoint.stickerItemSelect(StickerBean.getIdName(tag.paintId))
        lastOptionTime = System.currentTimeMillis()
        // Any earlier deferred is replaced, so waiters track only the latest add. The callback
        // below completes it once and clears the field.
        diyCompleteDeferred = CompletableDeferred()
        binding.diyThemeLayout.addBitmapTag(
            tag.savePath,
            tag.paintId,
            true
        ) {
            diyCompleteDeferred?.run {
                if (!isCompleted) {
                    complete(Unit)
                    diyCompleteDeferred = null
                }
            }
        }
    }

    /**
     * 贴纸点击
     * @param stickerBean StickerBean
     */
    private fun onStickerItemClick(stickerBean: StickerBean) {
        isChanged = true
        if (!binding.diyThemeLayout.isEditable) {
            binding.diyThemeLayout.isEditable = true
        }
        AioStickerPoint.stickerItemSelect(StickerBean.getIdName(stickerBean.tagAssetPathName))
        lastOptionTime = System.currentTimeMillis()
        diyCompleteDeferred = CompletableDeferred()
        // Same flow as a DIY creation, but it reads from asset paths and uses the asset name both
        // as the tag id and for the report.
        binding.diyThemeLayout.addBitmapTag(
            stickerBean.assetPath,
            stickerBean.tagAssetPathName,
            true
        ) {
            diyCompleteDeferred?.run {
                if (!isCompleted) {
                    complete(Unit)
                    diyCompleteDeferred = null
                }
            }
        }
    }

    /**
     * 点击贴纸模板
     * @param data StickerTemplateData
     */
    private fun onStickerTemplateClick(data: StickerTemplateData) {
        // A template opens the sticker painting page only when this check on its paintId passes;
        // otherwise the click does nothing.
        if (ThemePathHelper.isStickerDownloadIgnoredMd5(data.paintId)) {
            ThemeHelper.startStickerPaint(
                this@ColorStickerEditActivity, EditPageOpenParam.Builder().setThemeId(data.paintId).setPageFrom("贴纸页").build()
            )
        }
    }

    /**
     * 保存贴纸的bitmap
     * @param showCompletePopup 保存完成后的回调
     */
    private suspend fun saveStickerInternal(showCompletePopup: (suspend (Bitmap, String) -> Unit)? = null) {
        // Recorded before the render starts, so edits made while saving produce a new stamp and
        // are caught by the next dirty check.
        saveLastOptionTime = lastOptionTime
        KidsLogUtil.d(KidsLogTag.RELEASE_TAG, "sticker 更新保存时间！")

        // Blocks palette selections until the completion popup is dismissed or the auto save
        // finishes.
        isInCompleteState = true
        // 等待贴纸添加完成
        withTimeoutOrNull(1000L) {
            diyCompleteDeferred?.await()
            diyCompleteDeferred = null
        }
        // Stops further edits while the layout is captured; onResume and the add handlers turn
        // editing back on.
        binding.diyThemeLayout.isEditable = false
        val bitmapWidth = binding.diyThemeLayout.width
        val bitmapHeight = binding.diyThemeLayout.height
        // An unmeasured layout cannot be rendered, so the save stops here.
        if (bitmapWidth == 0 || bitmapHeight == 0) return
        withContext(Dispatchers.IO) {
            // Renders and saves the stickers and frame; an empty frame path means no photo frame was chosen.
            renderStickerResult(bitmapWidth) { bitmap, framePath -> showCompletePopup?.invoke(bitmap, framePath.orEmpty()) }
        }
    }

    /** 显示完成页 */
    suspend fun showCompletePopup(bitmap: Bitmap, photoFramePath: String) {
        // Popup and view access must run on the main thread, because the caller runs on IO.
        withContext(Dispatchers.Main) {
            // Counted before the popup is shown so the completion report uses the count at the
            // moment of saving.
            val stickerCount = binding.diyThemeLayout.stickerCount()
            val completePopup = DrawCompletePopup(
                this@ColorStickerEditActivity,
                stickerOpenParam,
                binding.diyThemeLayout,
                bitmap,
                lifecycleScope,
                paintDrawExitEvent,
                photoFramePath,
                isDrawComplete,
                isChanged
            )
            completePopup.setXPopupCallback(object : SimpleCallback() {
                // After the first dismissal, later popups are told a completion already happened,
                // and palette clicks are accepted again.
                override fun onDismiss(popupView: BasePopupView) {
                    isDrawComplete = true
                    isInCompleteState = false
                }
            })
            completePopup.show()
            AioClickPoint.reportDrawComplete(
                themeId.ifModelPaint(isModelPaint),
                drawCount
            )

            // 记录画作完成时间
            val useTime = PaintDrawTimeHelper.getPaintUseTime()
            // Reports the name of the last frame the layout used, which may differ from the frame
            // path passed in.
            val name = PhotoFrameLayout.getPhotoFrameReportName(
                binding.diyThemeLayout.getLastPhotoFrameAssetPath()
            )
            PaintSharjahPoint.paintDrawComplete(
                themeId.ifModelPaintV2(isModelPaint),
                useTime,
                stickerCount,
                name,
                drawCount,
                isModelPaint.toTypeString()
            )
            // Marks the DIY stage moving past the decoration step.
            AioDiyPoint.stageChanged("饰品", "下一步")
        }
    }

    private val drawCount
        get() = stickerOpenParam.drawCount

    val drawId
        get() = stickerOpenParam.drawId

    val renderRatio
        get() = stickerOpenParam.renderRatio

    val themeId
        get() = stickerOpenParam.themeId

    val isModelPaint
        get() = stickerOpenParam.isModelPaint()

    override fun subTag(): String {
        return "贴纸页"
    }

    /**
     * Back first asks for confirmation. Only confirming reports the exit and performs the default
     * back; cancelling keeps the user on the page.
     */
    override fun onBackPressed() {
        ThemeDiyExitPopup(this@ColorStickerEditActivity).apply {
            setExitListener(object : ThemeDiyExitPopup.IExitListener {
                override fun onExit() {
                    paintDrawExitEvent.run()
                    super@ColorStickerEditActivity.onBackPressed()
                }

                override fun onCancel() {}
            })
        }.also {
            it.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the debug listener registered in onCreate under the same test-mode condition.
        if (KidsAppUtil.isAppTestMode()) {
            KidsRxBus.unregisterAll(this)
        }
        // 退出统计
        KidsThreadUtil.getSubHandler().removeCallbacks(paintDrawExitEvent)
        // recycle
        val bitmap = renderBitmap
        // The field is cleared on the main thread before the recycle is queued, so nothing on this
        // page reads a recycled bitmap.
        renderBitmap = null
        KidsThreadUtil.executeMore(
            {
                bitmap.safeRecycle()
            },
            "EditBitmapRecycle"
        )
    }
}
