/*
 * Overlays a photo frame image on the layout's other children and insets those children so they
 * fit inside the frame. onSizeChanged derives horizontal and vertical margins from the layout size
 * through BitmapUtil. Loading a frame shows the frame ImageView through Glide, then in a posted
 * task applies those margins to every non-frame child. Choosing the "none" item hides the frame
 * and resets the margins to zero. The last chosen name and path are kept for callers and drive
 * getMarginValue, and each selection is reported to analytics under a name taken from the path.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.graphics.Bitmap
import com.jalnoren.utils.KidsPathHelper
import com.ralbetec.jalnoren.color.repository.PhotoFrameRepository
import java.io.File
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import com.jalnoren.analytics.point.color.AioStickerPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.bumptech.glide.Glide
import com.ralbetec.jalnoren.color.data.item.PhotoFrameItem
import com.ralbetec.jalnoren.color.ui.view.diy.bean.TagThemeDataBean
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.superdo.magina.autolayout.widget.AutoFrameLayout

/**
 * <pre>
 * desc   : 照片框
 * </pre>
 */

class PhotoFrameLayout
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : AutoFrameLayout(
            context,
            attrs,
        ) {
        // Resolved lazily, on first use, from this layout's own children by id.
        private val frameView by lazy {
            findViewById<ImageView>(R.id.photoFrameView)
        }

        // 上一次选择的相框名称
        var lastFrameName: String? = null
            // Changed only by onLocalPhotoFramePathUpdate and onPhotoFrameBeanSelected.
            private set
        var lastFramePath: String? = null
            private set
        // Both stay 0 until the first onSizeChanged.
        private var marginHorizontal: Int = 0
        private var marginVertical: Int = 0

        companion object {
            /**
             * Example: "/a/b/frame_star.png" gives startIndex 5, and the result is "frame_star". A
             * null path, a path without "/", or one ending in "/" all yield "frame_none".
             */
            fun getPhotoFrameReportName(photoFramePath: String?): String =
                photoFramePath?.run {
                    val startIndex = this.lastIndexOf("/") + 1
                    // 路径中的 "/" 需位于首字符之后
                    if (startIndex > 1 && length > startIndex) {
                        this.substring(startIndex).replace(".png", "")
                    } else {
                        "frame_none"
                    }
                } ?: "frame_none"
        }

        // The frame view keeps its own layout; every other child gets equal left/right and
        // top/bottom insets. The cast requires children to carry MarginLayoutParams.
        private fun adjustContentView(deltaHorizontal: Int, deltaVertical: Int) {
            for (childIndex in 0 until childCount) {
                val childView = getChildAt(childIndex)
                if (childView != frameView && childView != null) {
                    val layoutParams = childView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.leftMargin = deltaHorizontal
                    layoutParams.topMargin = deltaVertical
                    layoutParams.rightMargin = deltaHorizontal
                    layoutParams.bottomMargin = deltaVertical
                    childView.setLayoutParams(layoutParams)
                }
            }
        }

        override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
            when (ev?.action) {
                // Each touch-down posts LARGE_PALETTE_SHOW with false before normal dispatch
                // continues; the event is not consumed here.
                MotionEvent.ACTION_DOWN -> KidsRxBus.post(KidsEvent.LARGE_PALETTE_SHOW, false)
            }
            return super.dispatchTouchEvent(ev)
        }

        // Callers get (0, 0) whenever no frame path is recorded, even after margins have been
        // measured.
        fun getMarginValue(): Pair<Int, Int> =
            if (lastFramePath.isNullOrEmpty()) {
                0 to 0
            } else {
                marginHorizontal to marginVertical
            }

        fun loadPhotoFramePath(frameFilePath: String?) {
            // A null or empty path returns at once and leaves the frame's visibility unchanged.
            if (frameFilePath.isNullOrEmpty()) return
            frameView?.run {
                setVisible(true)
                if (context is Activity) {
                    val activity = context as Activity
                    // Glide refuses to start a load for a destroyed activity, so the load is
                    // skipped once the activity is finishing or destroyed.
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                }
                Glide.with(this).load(frameFilePath).into(this)
                // The insets are applied in a later message-queue pass and use whatever margins
                // are stored at that moment.
                post {
                    adjustContentView(marginHorizontal, marginVertical)
                }
            }
        }

        fun onLocalPhotoFramePathUpdate(tagThemeDataBean: TagThemeDataBean) {
            val photoFramePath = tagThemeDataBean.photoFramePath
            this.lastFrameName = tagThemeDataBean.photoFrameName
            this.lastFramePath = photoFramePath
            // Name and path are recorded even when the path is empty, so getMarginValue then
            // reports zero margins.
            if (photoFramePath.isNullOrEmpty()) return
            post {
                loadPhotoFramePath(photoFramePath)
            }
        }

        fun onPhotoFrameBeanSelected(
            pointParam: String,
            photoFrameBean: PhotoFrameItem,
            frameToContentRatio: Float,
        ) {
            if (photoFrameBean.isNone()) {
                this.lastFrameName = null
                this.lastFramePath = null
                frameView.setVisible(false)
                // With lastFramePath cleared, the analytics call below reports "frame_none".
                adjustContentView(0, 0)
            } else {
                // The frame image variant is picked by the frame-to-content ratio the caller
                // supplies.
                lastFramePath = photoFrameBean.getFramePathByRatio(frameToContentRatio)
                lastFrameName = photoFrameBean.name
                loadPhotoFramePath(lastFramePath)
            }
            AioStickerPoint.stickerFrameSelect(pointParam, getPhotoFrameReportName(lastFramePath))
        }

        /**
         * 按画作比例把已就绪（内置或已下载）的相框图预加载到图片缓存，选相框时可立即显示
         */
        suspend fun preloadPhotoFrames(bitmap: Bitmap) {
            // A zero height would make the ratio a division by zero, so nothing is preloaded.
            // Example: 1200x900 gives ratio 1.333.
            if (bitmap.height == 0) return
            val ratio = bitmap.width * 1f / bitmap.height
            PhotoFrameRepository.getFrameData()
                .flatMap { it.contentList }
                .mapNotNull { it.iSticker as? PhotoFrameItem }
                .filter { !it.isNone() }
                .map { it.getFramePathByRatio(ratio) }
                .filter { it.isNotEmpty() && (KidsPathHelper.isAssetPath(it) || File(it).exists()) }
                .forEach { Glide.with(context.applicationContext).load(it).preload() }
        }

        override fun onSizeChanged(
            w: Int,
            h: Int,
            oldw: Int,
            oldh: Int,
        ) {
            // Margins are only recalculated here; children already inset keep their old margins
            // until the next loadPhotoFramePath.
            BitmapUtil.calculatePhotoFrameMargin(w, h).let {
                marginHorizontal = it.first.toInt()
                marginVertical = it.second.toInt()
            }
        }
    }
