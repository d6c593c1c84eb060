/*
 * Shows an exit prompt on the painting screen that offers to publish the creation, leave without
 * publishing, or just close. A publish click launches handlePublish in the caller's scope, which
 * collects the repository's state flow and maps each state onto the publish button, finishing the
 * host Activity after success. The running job is kept in publishJob so that dismiss can cancel
 * it. Each button is debounced at 800 ms, plays a click sound and reports an analytics label.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupPaintExitPublishBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PublishSuccessState
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.ui.view.publish.PaintExitPublishButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class PaintExitPublishPopup(
    context: Context,
    private val mainScope: CoroutineScope,
    private val paintId: String,
    private val drawId: String,
    private val creationBitmap: Bitmap,
    private val isModelPaint: Boolean = false,
) : BaseXPopup(context) {

    /**
     * Bound lazily to popup_content_layout on first access, so it must only be read once the
     * popup's layout exists.
     */
    private val binding by lazy { ColorPopupPaintExitPublishBinding.bind(getView(R.id.popup_content_layout)) }
    /**
     * Holds only the latest publish coroutine; a new click replaces the reference.
     */
    private var publishJob: Job? = null

    init {
        isDestroyOnDismiss = true
    }

    private suspend fun handlePublish() {
        MainCommunityRepository
            .publishPaintCreation(
                paintId,
                drawId,
                creationBitmap,
                null,
                isModelPaint
            )
            .onCompletion {
                // onCompletion runs on every termination, but cancellation is skipped so that a
                // dismiss mid-publish shows no error toast and does not reset the button.
                if (it != null && it !is CancellationException) {
                    binding.publishButton.state = PaintExitPublishButton.State.Normal
                    KidsToastUtil.showToastShort(R.string.mvp_loadservice_data_error)
                }
            }
            .collect { state ->
                when (state) {
                    is LoadingState -> {
                        binding.publishButton.state = PaintExitPublishButton.State.Publishing
                    }

                    is PublishSuccessState -> {
                        SoundManager.getInstance().play(SoundType.PublichCompleted)
                        binding.publishButton.state = PaintExitPublishButton.State.Complete
                        // This suspends inside collect, so a dismiss during the wait cancels the
                        // job and the toast and finish below never run.
                        delay(1200)
                        KidsToastUtil.showToastLong(R.string.color_theme_publish_success)
                        (context as Activity).finish()
                    }

                    is ErrorState -> {
                        KidsToastUtil.showToastLong(state.error)
                        binding.publishButton.state = PaintExitPublishButton.State.Normal
                    }

                    else -> {}
                }
            }
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling the job also stops the flow collection, so no later state reaches the button
        // after the popup is gone.
        publishJob?.let {
            if (it.isActive) it.cancel()
        }
    }

    override fun getLayoutId(): Int = R.layout.color_popup_paint_exit_publish

    override fun onTouchDismiss() {
        super.onTouchDismiss()
        // Sends the same label as the close button, so a touch-outside dismissal and a tap on
        // close are counted alike.
        AioClickPoint.paintExitPublishClick("关闭")
    }

    override fun initPopup(parent: BaseXPopupView?) {
        binding.ivClose.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            dismiss()
            AioClickPoint.paintExitPublishClick("关闭")
        }
        binding.subAction.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            dismiss()
            (context as Activity).finish()
            AioClickPoint.paintExitPublishClick("直接退出")
        }
        binding.publishButton.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // Returns before analytics or a new job when isInterrupt() is true, so such clicks
            // only play the sound.
            if (binding.publishButton.isInterrupt()) return@setOnClickListener
            AioClickPoint.paintExitPublishClick("发布")
            // Set before the coroutine starts; a LoadingState from the flow later moves it to
            // Publishing.
            binding.publishButton.state = PaintExitPublishButton.State.PendingPublishing
            // Exceptions escaping the flow are not caught in handlePublish, so they reach
            // globalCoroutineExceptionHandler after onCompletion has reset the button.
            publishJob = mainScope.launch(globalCoroutineExceptionHandler) {
                handlePublish()
            }
        }
    }
}
