/*
 * Full-screen loading overlay that pairs a progress bar with a background and a pag animation, or
 * a static image on low-end devices. Callers pick a painting, drive the bar with animStartTo or
 * setProcess, then call a wait method. The wait method polls the animation frame until it reaches
 * a target range or times out, then calls processToEnd to fill the bar and hide the view.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewModelLoadingBinding
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class PaintLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoConstraintLayout(context, attrs) {

    private val binding = ColorViewModelLoadingBinding.inflate(LayoutInflater.from(context), this)
    private var dotCount = 0
    /**
     * Reposts itself every 200 ms, so it keeps running until removeCallbacks stops it in
     * processToEnd or onDetachedFromWindow.
     */
    private val dotAnimTask = object : Runnable {
        override fun run() {
            val count = dotCount % 4
            dotCount++
            postDelayed(this, 200)
        }
    }

    init {
        // An empty listener still makes the overlay clickable, so taps stop here and don't reach
        // views underneath.
        setOnClickListener {

        }
        // notch 适配
        binding.ivBack?.let { iv ->
            if (iv.layoutParams is MarginLayoutParams) {
                (iv.layoutParams as MarginLayoutParams).run {
                    // Half the notch size plus getPx(54). For example, a notch of 80 gives 40 +
                    // getPx(54). This only runs when the back icon has margin params.
                    topMargin = NotchScreenUtil.getNotchSize(context) / 2 + getPx(54)
                    iv.layoutParams = this
                }
            }
        }
    }

    fun isShowProgressText(): Boolean {
        return binding.progressView.isShowProgressText
    }

    fun setShowProgressText(showProgressText: Boolean) {
        binding.progressView.isShowProgressText = showProgressText
    }

    /**
     * Counts as reached when there is no pag view or it isn't playing, so a wait ends at once.
     * Otherwise it is true if the current frame is in any range, e.g. frame 42 with 40..45 and
     * 80..90.
     */
    private fun ifFrameInRange(range: List<IntRange>) = binding.kidsImageView.pagView.let { pagView ->
        when {
            pagView == null -> {
                true
            }
            !pagView.isPlaying -> {
                true
            }
            else -> {
                val currentFrame = pagView.currentFrame()
                var inRange = false
                range.forEach {
                    if (currentFrame in it.first..it.last) {
                        inRange = true
                        // This only leaves the current lambda call. Later ranges are still
                        // checked, but inRange stays true.
                        return@forEach
                    }
                }
                inRange
            }
        }
    }

    private fun setPainting(imgRes: Int, lowImgRes: Int, pagResPath: String) {
        binding.ivBg.setImageResource(imgRes)
        // Low-end devices show the static lowImgRes instead of loading the pag file from assets.
        when (UIUtil.isLowDevice()) {
            false -> binding.kidsImageView.loadPagInAsset(pagResPath)
            true -> {
                binding.kidsImageView.setImageResource(lowImgRes)
            }
        }
    }

    // Waits until the pag animation reaches one of the given frame ranges (or the timeout passes),
    // then finishes the loading progress.
    private suspend fun waitAnimFrameInRange(duration: Long, range: List<IntRange>) {
        // withTimeoutOrNull returns null on timeout instead of throwing. The finally block runs
        // processToEnd on timeout, success and cancellation alike.
        try {
            withTimeoutOrNull(duration) {
                while (!ifFrameInRange(range)) {
                    delay(5)
                }
            }
        } finally {
            processToEnd()
        }
    }

    fun animStartTo(progress: Int, duration: Long = 2000) {
        // 启动小圆点的动画任务
        postDelayed(dotAnimTask, 200)

        binding.progressView.setLoadingProgress(progress, duration)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(dotAnimTask)
    }

    fun processToEnd() {
        binding.progressView.setLoadingProgress(100, 300)
        binding.kidsImageView.stopAnimation()
        // The 300 ms delay matches the bar's fill to 100, so the view hides only after the bar
        // finishes.
        postDelayed({
            removeCallbacks(dotAnimTask)
            this.setVisible(false)
        }, 300)
    }

    fun resetProgress() {
        // reset bar
        binding.progressView.reset()
    }

    fun setModelPainting() {
        setPainting(
            R.drawable.color_bg_model_loading,
            R.drawable.color_img_model_loading,
            "pag/model_loading.pag"
        )
    }

    @SuppressLint("SetTextI18n")
    fun setProcess(progress: Int, duration: Long = 300, animText: Boolean = true) {
        binding.progressView.setLoadingProgress(progress, duration)
        if (animText) {
            postDelayed(dotAnimTask, 200)
        }
    }

    fun setStickerPainting() {
        // Makes the image a 702 square via getPx with vertical bias 0.4688, but only if it uses
        // ConstraintLayout params.
        binding.kidsImageView?.let { iv ->
            if (iv.layoutParams is ConstraintLayout.LayoutParams) {
                (iv.layoutParams as ConstraintLayout.LayoutParams).run {
                    width = getPx(702)
                    height = getPx(702)
                    verticalBias = 0.4688f
                    iv.layoutParams = this
                }
            }
        }
        setPainting(R.drawable.color_bg_sticker_loading, R.drawable.color_img_paint_loading_sticker, "pag/sticker_loading.pag")
    }

    /**
     * The model wait targets frames 80..90. The sticker wait also accepts 40..45, so it can end at
     * either point.
     */
    suspend fun waitModelAnimFrame(duration: Long) = waitAnimFrameInRange(duration, listOf(80 .. 90))

    suspend fun waitStickerAnimFrame(duration: Long) = waitAnimFrameInRange(duration, listOf(40 .. 45, 80 .. 90))

    fun getIvBack(): ImageView = binding.ivBack
}
