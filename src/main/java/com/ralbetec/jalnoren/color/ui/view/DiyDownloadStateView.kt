/*
 * A layered overlay that shows a DIY resource's download state by toggling child views from a
 * bound layout. setState drives everything. Waiting shows the start icon, Error the error icon,
 * and Downloading the circular progress with its value. Success hides all of them along with the
 * mask.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalnoren.plugin.color.databinding.ColorViewDiyDownloadStateBinding
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.superdo.magina.autolayout.widget.AutoFrameLayout

/**
 * DIY 资源的下载状态蒙层：待下载 / 下载中（环形进度）/ 失败 / 成功（不显示）
 */
class DiyDownloadStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Downloading is the only state carrying data, so it is a class while the other states are
     * single objects.
     */
    sealed class State {
        object Waiting : State()
        object Success : State()
        object Error : State()
        class Downloading(val progress: Int) : State()
    }

    private val binding = ColorViewDiyDownloadStateBinding.inflate(LayoutInflater.from(context), this)

    init {
        // A fresh view begins in Waiting and shows the download-start icon.
        setState(State.Waiting)
    }

    fun setState(state: State) {
        binding.ivDownStart.setVisible(state is State.Waiting)
        binding.kivDownError.setVisible(state is State.Error)
        binding.cpbDownload.setVisible(state is State.Downloading)
        // The dim mask backs only the error and in-progress states. Its background is taken from
        // DrawableCache each time it is shown.
        val showMask = state is State.Error || state is State.Downloading
        binding.viewTrans.setVisible(showMask)
        if (showMask) {
            binding.viewTrans.background = DrawableCache.downErrorBgRoundDrawable
        }
        if (state is State.Downloading) {
            binding.cpbDownload.progress = state.progress
        }
    }
}
