/*
 * Shows the screen that follows a finished drawing: the rendered picture, in a photo frame when
 * one is given, with a particle animation and buttons to save to the album, share, publish to the
 * community, open the community or return home. initPopup is the entry point. It decodes the
 * background off the main thread, decides whether publishing is offered, sets button visibility,
 * wires the listeners and starts saving the creation image in the background. All async work runs
 * on the caller's mainCoroutine, and publishing, loading and bitmap generation are handed to
 * action objects that receive this popup. renderBitmap is shared by the preview and album saving,
 * and it is recycled on dismiss.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.jalnoren.analytics.sharjah.point.UserProfileSharjahPoint
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupDrawCompleteBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.crash.getGlobalCoroutineExceptionHandler
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.kt.soundClickListener
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.utils.sp.delete
import com.jalnoren.utils.sp.hasKey
import com.lxj.xpopup.enums.PopupAnimation
import com.blankj.utilcode.util.PermissionUtils
import com.ralbetec.jalnoren.color.core.helper.SaveImageHandler
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.creation.CreationOpenParam
import com.ralbetec.jalnoren.color.ui.activity.edit.StickerOpenParam
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.ui.view.diy.DiyThemeLayout
import com.ralbetec.jalnoren.color.ui.view.particle.ParticleView
import com.ralbetec.jalnoren.color.ui.view.ThemePublishButton
import com.ralbetec.jalnoren.color.util.BitmapUtil
import kotlin.jvm.internal.Ref
import com.ralbetec.jalnoren.color.util.ColorKtExt
import com.ralbetec.jalnoren.color.util.toTypeString
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.checkPermission
import com.ralbetec.jalnoren.color.util.safeRecycle
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * paintChanged is a var because initPopup forces it to true when this drawId has no publish
 * record.
 */
class DrawCompletePopup(
        context: Context,
        private val stickerOpenParam: StickerOpenParam,
        internal val diyThemeLayout: DiyThemeLayout,
        internal val renderBitmap: Bitmap,
        // 涂鸦主线程协程
        internal val mainCoroutine: CoroutineScope,
        private val paintEventTask: Runnable,
        internal val photoFramePath: String?,
        internal val paintComplete:Boolean,
        // 涂鸦内容是否有变化
        private var paintChanged:Boolean
) : BaseXPopup(context) {
    /**
     * Looked up on first use, which is initView; its win animation is cancelled in onDismiss.
     */
    private val particleView: ParticleView by lazy { getView(R.id.particle_view) as ParticleView }

    internal val binding: ColorPopupDrawCompleteBinding by lazy { ColorPopupDrawCompleteBinding.bind(getView(R.id.popup_content_layout)) }
    internal val loadingPopup: LoadingPopup = LoadingPopup(context)
    /**
     * When non-null, the home button goes through dumpDetail instead of calling backToMain
     * directly.
     */
    internal var creationItem: ColorCommunityItem? = null
    /**
     * Set in initPopup; true means the publish buttons stay hidden and the home button is shown.
     */
    private var disablePublish = false
    /**
     * Guards saveAlbum against running a second save, so repeated taps only repeat the success
     * toast.
     */
    private var isSavePicture = false


    /**
     * The popup is not closed by cancel or outside taps, so the user leaves it through its
     * buttons.
     */
    init {
        setShowShadow(false)
        cancelable = false
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.NoAnimation)
    }

    internal val drawId: String
        get() = stickerOpenParam.drawId

    private val ivSave: ImageView
        get() = binding.ivRight

    private val ivShare: ImageView
        get() = binding.ivLeft

    internal val isModelPaint: Boolean
        get() = stickerOpenParam.isModelPaint()

    private val renderRatio: Float
        get() = stickerOpenParam.renderRatio

    internal val themeId: String
        get() = stickerOpenParam.themeId

    /**
     * Runs paintEventTask before finishing the host; context must be an Activity or the cast
     * throws.
     */
    internal fun backToMain() {
        this.paintEventTask.run()
        (this.context as Activity).finish()
    }

    /**
     * Builds and stores the creation image only when painting is complete. A nonzero category from
     * the open theme is used as is. Otherwise the first category that contains the theme is used,
     * or 0 if none does. Example: a theme opened from the home page gives 0, the lookup returns
     * [5, 8], and 5 is used.
     */
    private fun checkSaveCreationBitmap() {
        // 1. 首先判断是否需要生成作品图
        if (!paintComplete) {
            return
        }

        // 2. 判断主题是从哪个分类进入的
        // 首页点击进入的主题，所在分类为0
        val categoryId = ThemeHelper.getOpenThemeCategoryId().let {
            if (it != 0) {
                return@let it
            }

            // 如果在当前分类查不到，就找其他的
            val categoryIds = ThemeDataHelper.getThemeInCategories(themeId)
            return@let (categoryIds.firstOrNull() ?: 0)
                    .also { categoryId ->
                        KidsLogUtil.d(KidsLogTag.Community, "首页发布的作品，查找其他分类的分类id = %s", categoryId)
                    }
        }

        // 3. 异步保存作品的bitmap以及相关信息
        mainCoroutine.launch(Dispatchers.IO) {
            // 不管内容是否有变化，都删除之前的上传链接
            SpKeyColor.CacheUploadImageUrl.delete(drawId)
            // A failure, such as an unmeasured layout, skips the save, but the cached upload URL
            // has already been deleted.
            generateCreationBitmap().onSuccess { creationBitmap ->
                var finalBitmap = creationBitmap
                try {
                    // 处理相框
                    if (!photoFramePath.isNullOrEmpty() && FileUtils.isFileExists(photoFramePath)) {
                        finalBitmap = BitmapUtil.offscreenRenderThemeWithFrame(creationBitmap, photoFramePath)
                        // If the frame render returns the same object, it is not recycled here, so
                        // the finally block recycles it exactly once.
                        if (finalBitmap != creationBitmap) {
                            creationBitmap.safeRecycle()
                        }
                    }

                    SaveImageHandler.saveCreationToFile(themeId, drawId, finalBitmap, categoryId, isModelPaint)
                } finally {
                    // Recycles the saved bitmap even when saveCreationToFile throws.
                    finalBitmap.safeRecycle()
                }
            }
        }
    }

    /**
     * Opens the creation detail page only when the published config enables it and an activity is
     * alive. backToMain then runs in either case, after the page is opened.
     */
    internal fun dumpDetail(item: ColorCommunityItem) {
        val localConfig = ConfigInitHelper.getInstance().publishedConfigBean
        if (localConfig?.isDumpDetail == true) {
            ActivityManager.getDefault().whenCurActAlive { act ->
                val param = CreationOpenParam.CREATOR.newBuilder()
                        .withCreationId(item.creationId)
                        .withThemeId(item.themeId)
                        .withCategoryId(item.categoryId)
                        .withSource("完成页")
                        .build()
                ThemeHelper.openCreationPage(act, param)
            }
        }
        backToMain()
    }

    /**
     * Width comes from config and height follows the render ratio. Example: a width of 1080 with
     * renderRatio 0.75 gives a height of 1440. The scale is finalWidth over the layout width, so a
     * layout 540 wide gives 2.0. Returns a failure instead of drawing when the layout has a zero
     * dimension.
     */
    internal suspend fun generateCreationBitmap(): Result<Bitmap> {
        // 1. 生成原图
        val bitmapWidth = diyThemeLayout.width
        val bitmapHeight = diyThemeLayout.height
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return Result.failure(Exception("bitmapWidth or bitmapHeight is 0"))
        }
        // 宽度取配置值，高度根据涂鸦处宽高比来
        val finalWidth = ConfigInitHelper.getInstance().developConfigBean.postThemeImageWidth
        val finalHeight = (finalWidth / renderRatio).toInt()

        // 生成创作态图片
        val creationBitmap = withContext(Dispatchers.IO) {
            val bitmapRef = Ref.ObjectRef<Bitmap>()
            // GenerateBitmapAction writes its result into bitmapRef, which is read back as this
            // block's value.
            GenerateBitmapAction(bitmapRef, finalWidth, finalHeight, finalWidth * 1f / bitmapWidth, this@DrawCompletePopup)()
            bitmapRef.element
        }

        return Result.success(creationBitmap)
    }

    /**
     * Analytics are reported before any check, so interrupted or repeated taps are still counted.
     * An already published button only shows the success toast. Otherwise the button moves to
     * PendingPublishing before PublishAction runs on mainCoroutine. context must be a
     * FragmentActivity.
     */
    internal fun handlePublish(publishButton: ThemePublishButton) {
        AioClickPoint.reportDrawCompleteBtn("发布到社区",paintComplete)
        PaintSharjahPoint.paintDrawCompleteClick("发布", ColorKtExt.ifModelPaintV2(themeId,isModelPaint), ThemeHelper.getOpenThemeCategoryId().toString(),isModelPaint.toTypeString())
        if (publishButton.isInterrupt()) {
            return
        }

        // 防止重复点击
        if (publishButton.state === ThemePublishButton.State.Published) {
            KidsToastUtil.showToastLong(R.string.color_theme_publish_success)
            return
        }

        publishButton.changeState(ThemePublishButton.State.PendingPublishing)

        SoundManager.getInstance().playClick()

        val activity = this.context as FragmentActivity
        mainCoroutine.launch(getGlobalCoroutineExceptionHandler()) {
            PublishAction(activity,
                    this@DrawCompletePopup,
                    publishButton)()
        }
    }

    @SuppressLint("WrongConstant")
    internal fun handleSave() {
        SoundManager.getInstance().play(SoundType.ClickSave)

        // Below Android Q, writing to the album needs WRITE_EXTERNAL_STORAGE at runtime. From Q
        // on, the save goes straight ahead.
        if (needGrantPermission()) {
            PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            saveAlbum()
                        }

                        override fun onDenied() {
                            KidsToastUtil.showToastShort(R.string.theme_save_permission_tip)
                        }
                    }).request()
        } else {
            saveAlbum()
        }
    }

    private fun needGrantPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                !checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    }

    /**
     * Analytics are reported on every tap, including taps that only show the toast because a save
     * already happened.
     */
    private fun saveAlbum() {
        AioClickPoint.reportDrawCompleteBtn("下载",paintComplete)
        PaintSharjahPoint.paintDrawCompleteClick("下载", ColorKtExt.ifModelPaintV2(themeId,isModelPaint), ThemeHelper.getOpenThemeCategoryId().toString(),isModelPaint.toTypeString())
        if (isSavePicture) {
            KidsToastUtil.toastLong(R.string.theme_save_success)
            return
        }

        // The flag is set before the coroutine starts, so another tap during or after the save
        // only shows the success toast. A failed save sets it back to false.
        isSavePicture = true
        mainCoroutine.launch(Dispatchers.IO + getGlobalCoroutineExceptionHandler()) {
            // The loading popup is shown on the main thread before the IO save starts.
            withContext(Dispatchers.Main) {
                ShowLoadingAction(this@DrawCompletePopup)()
            }

            try {
                // The flag takes saveToAlbum's result, so a false return allows another attempt.
                // An exception resets the flag and is rethrown to the global exception handler.
                isSavePicture = PaintHelper.saveToAlbum(renderBitmap, photoFramePath)
            } catch (e: Throwable) {
                isSavePicture = false
                throw e
            } finally {
                // The loading popup is dismissed whether the save succeeds, returns false or
                // throws.
                withContext(Dispatchers.Main) {
                    dismissLoadingPopup()
                }
            }
        }
    }

    internal fun handleShare() {
        AioClickPoint.reportDrawCompleteBtn("分享",paintComplete)
        PaintSharjahPoint.paintDrawCompleteClick("分享", ColorKtExt.ifModelPaintV2(themeId,isModelPaint), ThemeHelper.getOpenThemeCategoryId().toString(),isModelPaint.toTypeString())
        // The share flow runs in mainCoroutine, so it is tied to the drawing screen's scope.
        mainCoroutine.launch {
            this@DrawCompletePopup.handleShareWithLoading()
        }
    }

    private fun initListener() {
        ivSave.soundClickListener {
            handleSave()
        }

        ivShare.soundClickListener {
            handleShare()
        }

        // With a creationItem, the home button may open its detail page before going home.
        binding.ivHomeMain.soundClickListener {
            creationItem?.let {
                dumpDetail(it)
            } ?: backToMain()
        }

        binding.ivCommunity.soundClickListener {
            AioClickPoint.reportDrawCompleteBtn("查看社区",paintComplete)
            PaintSharjahPoint.paintDrawCompleteClick("社区", ColorKtExt.ifModelPaintV2(themeId,isModelPaint), ThemeHelper.getOpenThemeCategoryId().toString(),isModelPaint.toTypeString())
            CommunityHelper.openCommunityTabHomePage()
        }

        binding.ivPublish.soundClickListener {
            handlePublish(binding.ivPublish)
        }

        binding.ivCancelPublish.soundClickListener {
            backToMain()
        }
    }

    /**
     * Sizes the frame layout from renderRatio. With a frame path, the picture goes into the framed
     * content view. Without one, it goes into the default view, and the other view is hidden.
     */
    private fun initView() {
        binding.photoFrameLayout.layoutParams?.let {
            it.width = getDrawWidth(renderRatio).toInt()
            it.height = getDrawHeight(renderRatio).toInt()
        }
        // 相框
        binding.photoFrameLayout.loadPhotoFramePath(photoFramePath)
        if (!photoFramePath.isNullOrEmpty()) {
            binding.ivDefaultView.setVisible(false)
            binding.ivContentView.setImageBitmap(renderBitmap)
        } else {
            binding.ivContentView.setVisible(false)
            binding.ivDefaultView.setImageBitmap(renderBitmap)
        }
        particleView.playWinAnim()
    }

    /**
     * 根据发布按钮的状态，同时更新其他按钮的状态
     */
    internal fun togglePublishButtonState(show: Boolean, disablePublish: Boolean) {
        binding.ivCancelPublish.setVisible(show)
        binding.ivPublish.setVisible(show)
        binding.tvMsgBubble.setVisible(show)

        binding.ivHomeMain.setVisible(!show)
        binding.ivCommunity.setVisible(!show)
        binding.ivLeft.setVisible(!show)
        binding.ivRight.setVisible(!show)

        if (disablePublish && !show) {
            binding.ivHomeMain.setVisible(true)
            binding.ivCommunity.setVisible(false)
        } else if (!disablePublish && !show) {
            binding.ivHomeMain.setVisible(false)
            binding.ivCommunity.setVisible(true)
        }
    }

    /**
     * A ratio of exactly 1 is drawn as a square of 830 by 830 scaled by getPx. Any other ratio
     * uses a height of 1150. Example: 0.75 gives 862.5 by 1150 before scaling.
     */
    fun getDrawHeight(ratio: Float): Float {
        return getPx(if (ratio == 1f) 830f else 1150f)
    }

    fun getDrawWidth(ratio: Float): Float {
        if (ratio == 1f) {
            return getPx(830f)
        }
        return ratio * getPx(1150f)
    }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_draw_complete
    }

    /**
     * Recycles renderBitmap, which is shared by the preview and saveAlbum.
     */
    override fun onDismiss() {
        super.onDismiss()
        particleView.cancelWinAnim()
        renderBitmap.safeRecycle()
    }

    /**
     * hashCode gives each popup instance its own key.
     */
    override fun popupKey(): String {
        return "完成页@${hashCode()}"
    }

    override fun initPopup(popupView: BaseXPopupView) {
        mainCoroutine.launch(Dispatchers.Default) {
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, which suits an opaque
            // background.
            val options = BitmapFactory.Options().apply { this.inPreferredConfig = Bitmap.Config.RGB_565 }
            val bg = BitmapFactory.decodeResource(context.resources, R.drawable.color_bg_complete_page, options)
            withContext(Dispatchers.Main) {
                BackgroundBitmapUpdate(this@DrawCompletePopup, bg)()
            }
        }
        // A drawId that has never been published counts as changed, so a finished drawing can be
        // published at least once.
        if (!SpKeyColor.ThemePublishDrawId.hasKey(drawId)) {
            paintChanged = true
        }

        // Publishing is offered only if painting is complete, the content changed and the
        // community is visible. Example: complete, unchanged but never published gives changed
        // true, and so publish is shown unless the community is hidden.
        this.disablePublish = !paintComplete || !paintChanged
        val communityVisible = CommunityHelper.communityVisible()
        if (!this.disablePublish && !communityVisible) {
            this.disablePublish = true
        }

        // Visibility is set before initView and the listeners, so the first frame already shows
        // the right buttons.
        togglePublishButtonState(!disablePublish, disablePublish)
        initView()
        initListener()
        SoundManager.getInstance().play(SoundType.DrawComplete)
        this.checkSaveCreationBitmap()
        UserProfileSharjahPoint.setFunction(isModelPaint.toTypeString())
    }
}
