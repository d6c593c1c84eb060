/*
 * Runs the publish flow: checks the user profile, asks the popup for a creation bitmap, then
 * collects the repository's publish flow and turns each emitted state into button, sound, toast
 * and cleanup steps. A thrown or failed bitmap result resets the button to None and stops before
 * publishing. The handler shares state with the popup: on success it stores the returned creation
 * and finally calls togglePublishButtonState.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import androidx.fragment.app.FragmentActivity

import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.data.state.PublishSuccessState
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.core.helper.SaveImageHandler
import com.ralbetec.jalnoren.color.ui.popup.EditProfilePopup
import com.ralbetec.jalnoren.color.ui.view.ThemePublishButton

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext

/**
 * 发布用例
 *
 * 完成用户资料校验、截图生成、发布请求、结果处理与后续清理的完整流程。
 */
internal class PublishAction(
    private val activity: FragmentActivity,
    private val popup: DrawCompletePopup,
    private val publishButton: ThemePublishButton
) {

    suspend operator fun invoke() {
        EditProfilePopup.validateUserProfileEdit(activity)
        // A thrown exception and a failure Result end the flow the same way, leaving the button in
        // None.
        val result = try {
            popup.generateCreationBitmap()
        } catch (e: Exception) {
            publishButton.changeState(ThemePublishButton.State.None)
            return
        }
        if (result.isFailure) {
            publishButton.changeState(ThemePublishButton.State.None)
            return
        }
        val bitmap = result.getOrThrow()

        MainCommunityRepository.publishPaintCreation(
            popup.themeId, popup.drawId, bitmap, popup.photoFramePath, popup.isModelPaint
        ).onCompletion { cause ->
            if (cause != null && cause !is CancellationException) {
                // Only a non-cancellation error resets the button and shows the generic error
                // toast; normal completion and cancellation leave the last state untouched.
                publishButton.changeState(ThemePublishButton.State.None)
                KidsToastUtil.showToastShort(com.jalnoren.plugin.color.R.string.mvp_loadservice_data_error)
            }
        }.collect { handleState(it) }
    }

    private suspend fun handleState(state: PageUiState) {
        // Loading, success and error states are handled; any other PageUiState is ignored.
        when (state) {
            is LoadingState -> publishButton.changeState(ThemePublishButton.State.Publishing)

            is PublishSuccessState -> {
                // 更新当前创作数据
                popup.creationItem = state.creation
                // 播放发布完成音效
                SoundManager.getInstance().play(SoundType.PublichCompleted)
                // 更新按钮状态
                publishButton.changeState(ThemePublishButton.State.Published)
                // 清理作品数据
                withContext(Dispatchers.IO) {
                    SaveImageHandler.cleanCreation(popup.themeId, popup.drawId, popup.isModelPaint)
                }
                // Cleanup on IO finishes before this 1.2-second pause, and the success toast and
                // button toggle come only after it.
                delay(1_200)
                KidsToastUtil.showToastLong(com.jalnoren.plugin.color.R.string.color_theme_publish_success)
                popup.togglePublishButtonState(false, false)
            }

            is ErrorState -> {
                // This error comes from an ErrorState emitted by the flow, apart from the thrown
                // errors handled in onCompletion.
                KidsToastUtil.showToastLong(state.error)
                publishButton.changeState(ThemePublishButton.State.None)
            }

            else -> { /* no-op */
            }
        }
    }
}
