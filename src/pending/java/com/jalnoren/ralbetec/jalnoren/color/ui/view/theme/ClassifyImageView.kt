/*
 * Draws a category background image under the status bar, at a fixed height of 230dp plus the
 * status bar height. Attaching the view starts decoding the drawable on an IO coroutine, which
 * waits until onSizeChanged has recorded the view size. The bitmap is then shrunk to the view
 * width if it is wider, and draw shows its bottom part stretched to fill the view. Detaching
 * cancels a load that is still running.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.theme

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.utils.BarUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.ColorListener

/**
 * 分类底图
 */
class ClassifyImageView @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null
) : View(context, set) {

    private var sourceBitmap: Bitmap? = null

    private val scope = CoroutineScope(
        Dispatchers.IO + ColorListener.exceptionHandler()
    )

    private var job: Job? = null

    private var srcRect = Rect()
    private val viewBounds = Rect()
    private val dstRect = Rect()
    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
    }

    private fun startLoading() {
        job = scope.launch {
            val bi = BitmapFactory.decodeResource(resources, R.drawable.color_bg_classify_list)
            // Polls every 10 ms until the size is known; delay is a suspension point, so
            // cancelling the job also ends this loop.
            while (viewBounds.isEmpty) {
                delay(10)
            }
            // For example, a 1440 px wide bitmap in a 1080 px wide view gives scale 0.75, so the
            // bitmap becomes 1080 px wide with its height scaled by 0.75.
            val scale = viewBounds.width().toFloat() / bi.width
            if (scale < 1) {
                sourceBitmap = Bitmap.createScaledBitmap(
                    bi, (bi.width * scale).toInt(), (bi.height * scale).toInt(), true
                )
            } else {
                sourceBitmap = bi
            }
            // postInvalidate is used because this code runs on an IO thread, not the main thread.
            postInvalidate()
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (viewBounds.isEmpty) {
            return
        }
        sourceBitmap?.apply {
            // Crops from the bottom: a bitmap 900 px high in a view 600 px high uses rows 300 to
            // 900. A shorter bitmap is drawn whole and stretched.
            val top = Math.max(height - viewBounds.height(), 0)
            srcRect.set(0, top, width, height)
            dstRect.set(0, 0, viewBounds.width(), viewBounds.height())
            canvas.drawBitmap(this, srcRect, dstRect, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec passes through unchanged, while the height is always forced to this exact
        // value.
        val spec = MeasureSpec.makeMeasureSpec(
            DimenUtils.dpToPx(230) + BarUtils.getStatusBarHeight(context),
            MeasureSpec.EXACTLY
        )
        super.onMeasure(widthMeasureSpec, spec)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skips the load when a bitmap is already loaded or a load is still running.
        if (sourceBitmap == null && job?.isActive != true) {
            startLoading()
        }
    }

    override fun onDetachedFromWindow() {
        job?.cancel()
        job = null
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewBounds.set(0, 0, w, h)
    }

}
