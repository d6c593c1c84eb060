/*
 * Turns each PageUiState emitted by the publish flow into a publish-button state. LoadingState
 * shows Publishing. SuccessState plays a sound, marks the button Published, deletes the local
 * creation, waits, shows a toast and then returns to the main screen through the popup. ErrorState
 * shows the error and resets the button to None so the user can publish again. Any other state is
 * ignored.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.ralbetec.jalnoren.color.core.helper.SaveImageHandler
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.data.state.SuccessState
import com.ralbetec.jalnoren.color.ui.view.ThemePublishButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 发布状态收集器
 */
internal class PublishStateCollector(
    private val publishButton: ThemePublishButton,
    private val popup: DrawColorCompletePopup
) : FlowCollector<PageUiState> {

    override suspend fun emit(value: PageUiState) {
        when (value) {
            is LoadingState -> {
                publishButton.changeState(ThemePublishButton.State.Publishing) // 发布中
            }

            is SuccessState -> {
                // 发布成功
                SoundManager.getInstance().play(SoundType.PublichCompleted)
                publishButton.changeState(ThemePublishButton.State.Published) // 已发布
                // The local creation for this theme and drawing is removed on the IO dispatcher,
                // because the work is now published.
                withContext(Dispatchers.IO) {
                    // 删除本地缓存
                    SaveImageHandler.cleanCreation(popup.themeId, popup.drawId)
                }
                // Both delays suspend the collecting coroutine for 3.2 s in total before
                // backToMain finishes the activity. If the scope is cancelled during this wait,
                // the toast and navigation never happen.
                delay(1200)
                KidsToastUtil.showToastLong(R.string.color_theme_publish_success)
                delay(2000)
                popup.backToMain()
            }

            is ErrorState -> {
                // 发布失败
                // 发布发生异常，改为未发布状态
                KidsToastUtil.showToastLong(value.error)
                publishButton.changeState(ThemePublishButton.State.None)
            }

            else -> {}
        }
    }
}
