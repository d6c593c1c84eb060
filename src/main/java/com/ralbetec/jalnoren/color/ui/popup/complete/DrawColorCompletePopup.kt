/*
 * Shows the screen that appears after a drawing is finished. It puts the rendered bitmap over a
 * background that is decoded off the main thread, plays a win animation and a sound, and offers
 * save-to-album, publish and back-to-home buttons. initPopup uses paintComplete, paintChanged, the
 * stored publish key and whether the community is visible to choose between the publish buttons
 * and a single home button. When the drawing is complete, initPopup also starts saveCreationTask
 * to store it locally. All background work runs in the caller's mainCoroutine scope. Publishing
 * passes the flow's states to PublishStateCollector, which updates the button and can call
 * backToMain.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupDrawCompleteBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.crash.getGlobalCoroutineExceptionHandler
import com.jalnoren.utils.kt.visible
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.utils.sp.delete
import com.jalnoren.utils.sp.hasKey
import com.lxj.xpopup.enums.PopupAnimation
import com.blankj.utilcode.util.PermissionUtils
import com.ralbetec.jalnoren.color.core.helper.SaveImageHandler
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.ui.popup.EditProfilePopup
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.ui.view.ThemePublishButton
import com.ralbetec.jalnoren.color.ui.view.particle.ParticleView
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.ShareImageUtil
import com.ralbetec.jalnoren.color.util.checkPermission
import com.ralbetec.jalnoren.color.util.safeCancel
import com.ralbetec.jalnoren.color.util.safeRecycle
import com.ralbetec.jalnoren.color.util.soundClickListener
import com.superdo.magina.autolayout.AutoLayout
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.onCompletion

/**
 * 作品完成后的弹框
 */
@Deprecated("贴纸页开关已废弃")
class DrawColorCompletePopup(
    context: Context,
    val themeId: String,
    val drawId: String,
    private val renderRatio: Float,
    private val renderBitmap: Bitmap,
    private val mainCoroutine: CoroutineScope,
    private val paintEventTask: Runnable,
    private val paintComplete: Boolean,
    private var paintChanged: Boolean
) : BaseXPopup(context) {

    /**
     * Looked up lazily from the popup's inflated view. It is started in initPopup and cancelled in
     * onDismiss.
     */
    private val particleView: ParticleView by lazy { getView(R.id.particle_view) }
    /**
     * Binds lazily to the content layout. It is first used inside initPopup, after the popup view
     * exists.
     */
    private val binding: ColorPopupDrawCompleteBinding by lazy {
        ColorPopupDrawCompleteBinding.bind(getView(R.id.popup_content_layout))
    }
    /**
     * Wraps the album save so a loading indicator shows while the save runs.
     */
    private val loadingPopup = LoadingPopup(context)
    private var shareTask: Job? = null
    /**
     * Computed once in initPopup. When true, only the home button is shown and publishing cannot
     * start.
     */
    private var disablePublish = false
    private var isSavePicture = false
    /**
     * Set only when paintComplete is true. onDismiss waits for it before recycling renderBitmap,
     * so the local save never reads a recycled bitmap.
     */
    private var saveCreationTask: Job? = null

    /**
     * The popup cannot be cancelled and ignores touches outside it, so the user can only leave
     * through its buttons.
     */
    init {
        setShowShadow(false)
        cancelable = false
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.NoAnimation)
    }

    /**
     * Below Android Q without storage permission, this asks for WRITE_EXTERNAL_STORAGE first and
     * saves only if it is granted. A denial shows a tip toast instead. In every other case it
     * saves straight away.
     */
    @SuppressLint("WrongConstant")
    private fun handleSave() {
        SoundManager.getInstance().play(SoundType.ClickSave)
        if (needGrantPermission()) {
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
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

    private fun handleShare() {
        AioClickPoint.reportDrawCompleteBtn("分享", paintComplete)
        shareTask.safeCancel()
        shareTask = mainCoroutine.launch(Dispatchers.IO + getGlobalCoroutineExceptionHandler()) {
            loadingPopup.withLoading {
                renderBitmap.takeIf { !it.isRecycled }?.let {
                    ShareImageUtil.shareImage(context, it)
                }
            }
        }
    }

    /**
     * Runs paintEventTask before finishing the host. The context must be an Activity, or the cast
     * throws.
     */
    internal fun backToMain() {
        paintEventTask.run()
        (context as Activity).finish()
    }

    /**
     * Asks for permission only on API levels below Q (29), and only when it is not already
     * granted.
     */
    private fun needGrantPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun saveAlbum() {
        AioClickPoint.reportDrawCompleteBtn("下载", paintComplete)
        if (isSavePicture) {
            KidsToastUtil.toastLong(R.string.theme_save_success)
            return
        }
        // The flag is set before the save starts, so any later tap only shows the success toast
        // and never saves a second copy. It is cleared again if the save fails.
        isSavePicture = true
        mainCoroutine.launch(Dispatchers.IO + getGlobalCoroutineExceptionHandler()) {
            try {
                loadingPopup.withLoading {
                    // The flag ends true only if the bitmap was not recycled and
                    // SaveImageHandler.saveAlbum returned true. A recycled bitmap gives null, so
                    // the flag drops back to false and a later tap tries again.
                    isSavePicture = renderBitmap.takeIf { !it.isRecycled }?.let {
                        SaveImageHandler.saveAlbum(it)
                    } == true
                }
            } catch (e: Throwable) {
                isSavePicture = false
                throw e
            }
        }
    }

    /**
     * Taps are ignored while the button is Publishing or PendingPublishing, and a Published button
     * only repeats the success toast. The switch to PendingPublishing happens before the coroutine
     * is launched, so repeated taps are dropped at once.
     */
    private fun handlePublish(publishButton: ThemePublishButton) {
        AioClickPoint.reportDrawCompleteBtn("发布到社区", paintComplete)
        if (publishButton.state != ThemePublishButton.State.Publishing &&
            publishButton.state != ThemePublishButton.State.PendingPublishing
        ) {
            if (publishButton.state == ThemePublishButton.State.Published) {
                // 作品已发布，显示发布成功文案
                KidsToastUtil.showToastLong(R.string.color_theme_publish_success)
                return
            }
            publishButton.changeState(ThemePublishButton.State.PendingPublishing)

            val activity = context as FragmentActivity
            // Profile validation runs first, then the publish flow is collected. onCompletion
            // turns any failure other than cancellation back into the None state with an error
            // toast, which lets the user try again.
            mainCoroutine.launch(getGlobalCoroutineExceptionHandler()) {
                // 校验用户资料
                EditProfilePopup.validateUserProfileEdit(activity)
                MainCommunityRepository.publishPaintCreation(themeId, drawId, renderBitmap, null)
                    .onCompletion { error ->
                        if (error != null && error !is CancellationException) {
                            // 发布发生异常，改为未发布状态
                            publishButton.changeState(ThemePublishButton.State.None)
                            KidsToastUtil.showToastShort(R.string.mvp_loadservice_data_error)
                        }
                    }
                    .collect(PublishStateCollector(publishButton, this@DrawColorCompletePopup))
            }
        }
    }

    override fun getLayoutId() = R.layout.color_popup_draw_complete

    override fun onDismiss() {
        super.onDismiss()
        // 取消动画
        particleView.cancelWinAnim()
        // The bitmap is recycled here, or once a pending local save finishes; every later use
        // must check isRecycled first.
        saveCreationTask?.invokeOnCompletion { renderBitmap.safeRecycle() }
            ?: renderBitmap.safeRecycle()
    }

    override fun initPopup(popupView: BaseXPopupView) {
        // The background is decoded on Dispatchers.Default and set on the main thread, so the
        // popup appears without waiting for the decode.
        mainCoroutine.launch(Dispatchers.Default) {
            val option = BitmapFactory.Options()
            // 使用 RGB_565 解码背景图，减少内存占用
            option.inPreferredConfig = Bitmap.Config.RGB_565
            val bitmap =
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.color_bg_complete_page,
                    option
                )
            withContext(Dispatchers.Main) {
                binding.ivBg.setImageBitmap(bitmap)
            }
        }

        // A drawId with no stored publish key counts as changed. Work that was never published can
        // always be offered for publishing.
        if (!SpKeyColor.ThemePublishDrawId.hasKey(drawId)) {
            // 未发布的作品，直接显示可发布
            paintChanged = true
        }

        // Publishing is disabled if the drawing is incomplete, unchanged, or the community is
        // hidden. Example: paintComplete is true, paintChanged is false, and there is no stored
        // key. paintChanged becomes true, so disablePublish simply equals the opposite of
        // communityVisible.
        disablePublish = !paintComplete || !paintChanged
        val communityVisible = CommunityHelper.communityVisible()
        if (!disablePublish && !communityVisible) {
            disablePublish = true
        }
        // 保存
        binding.ivRight.setOnClickListener { v ->
            // 校验用户点击时间超过一定阈值
            if (ClickUtils.isFastDoubleClick(v, 800L)) {
                return@setOnClickListener
            }
            handleSave()
        }

        // Only one mode is ever visible: the home button alone, or the publish and cancel-publish
        // pair.
        binding.ivHomeMain.visible = disablePublish
        binding.ivPublish.visible = !disablePublish
        binding.ivCancelPublish.visible = !disablePublish

        // 点击返回按钮
        val backListener: (View) -> Unit = {
            // 点击了回到主页
            AioClickPoint.reportDrawCompleteBtn("回到主页", paintComplete)
            backToMain()
        }
        if (disablePublish) {
            binding.ivHomeMain.setImageResource(R.drawable.color_ic_btn_to_main)
            // 设置回到主页
            binding.ivHomeMain.soundClickListener(block = backListener)
        } else {
            // 可以发布
            binding.ivPublish.visible = true
            // In publish mode, ivCommunity is hidden so that ivPublish takes its place.
            binding.ivCommunity.visible = false

            binding.ivPublish.soundClickListener {
                handlePublish(binding.ivPublish)
            }
            // 设置回到主页
            binding.ivCancelPublish.soundClickListener(block = backListener)
        }
        // The frame is sized from renderRatio using the helpers below. If layoutParams is null,
        // the frame keeps its layout size.
        binding.photoFrameLayout.layoutParams?.apply {
            width = getDrawWidth(renderRatio).toInt()
            height = getDrawHeight(renderRatio).toInt()
        }
        // Only ivDefaultView shows the rendered bitmap. The content view stays hidden.
        binding.ivContentView.visible = false

        binding.ivDefaultView.setImageBitmap(renderBitmap)

        // 播放动画
        particleView.playWinAnim()
        SoundManager.getInstance().play(SoundType.DrawComplete)
        if (paintComplete) {
            // A value of 0 means no category was opened. The code then falls back to the first
            // category that contains the theme, or 0 if there is none.
            var themeCategoryId = ThemeHelper.getOpenThemeCategoryId()
            if (themeCategoryId == 0) {
                val themeInCategories = ThemeDataHelper.getThemeInCategories(themeId)
                themeCategoryId = themeInCategories.firstOrNull() ?: 0
                KidsLogUtil.d(
                    KidsLogTag.Community,
                    "首页发布的作品，查找其他分类的分类id = %s",
                    themeCategoryId
                )
            }
            // 完成则存储作品
            saveCreationTask = mainCoroutine.launch(Dispatchers.IO + getGlobalCoroutineExceptionHandler()) {
                // The cached upload URL for this drawing is cleared every time. The local copy is
                // saved only if the publish button is still None when this IO coroutine runs, so
                // it is skipped if publishing has already begun.
                SpKeyColor.CacheUploadImageUrl.delete(drawId)
                if (binding.ivPublish.state == ThemePublishButton.State.None) {
                    // 如果不是发布状态，则保存本地绘画
                    SaveImageHandler.saveCreationToFile(
                        themeId,
                        drawId,
                        renderBitmap,
                        themeCategoryId
                    )
                }
            }
        }
    }

    /**
     * 获取绘画内容的高度
     *
     * @param ratio 渲染比例
     * @return 绘画内容高度
     */
    fun getDrawHeight(ratio: Float): Float {
        // Uses exact float equality, so only a ratio of exactly 1.0 gives the fixed 830 AutoLayout
        // units. Otherwise the height is 52% of the screen height, e.g. 0.52 × 2000 = 1040 px.
        return if (ratio == 1.0f) {
            830f * AutoLayout.getUnitSize()
        } else {
            0.52f * KidsUIUtil.getScreenHeight()
        }
    }

    /**
     * 获取绘画内容的宽
     *
     * @param ratio 渲染比例
     * @return 绘画内容宽
     */
    fun getDrawWidth(ratio: Float): Float {
        // A ratio of 1.0 gives a square of 830 units. Otherwise the width is the height from
        // getDrawHeight times the ratio, e.g. 1040 × 0.75 = 780 px on a 2000 px screen.
        return if (ratio == 1.0f) {
            830 * AutoLayout.getUnitSize()
        } else {
            0.52f * KidsUIUtil.getScreenHeight() * ratio
        }
    }
}
