/*
 * Lays a frame image over its other children and insets those children so they sit inside the
 * frame. onSizeChanged only computes the insets with BitmapUtils.calculateFrameMargins. The insets
 * are applied in a post after each frame image load, or reset to zero when applyTheme gets a
 * no-frame bean. framePath keeps the last path given to setFramePathAndLoad or chosen by
 * applyTheme, and applyTheme also saves the frame's name for the theme through FrameThemeStore.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view

import PaletteEffectHelper.ColorParser
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.data.bean.PhotoFrameBean
import com.jalnoren.ralbetec.jalnoren.color.util.BitmapUtils
import com.bumptech.glide.Glide
import com.superdo.magina.autolayout.widget.AutoFrameLayout
import store.FrameThemeStore

/**
 * 图片相框布局
 */
class PhotoFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoFrameLayout(context, attrs) {

    companion object FramePathParser {

        //通过frame路径解析出frameName
        fun extractFrameName(frameAssetPath: String?): String {
            // Takes the text after the last slash and strips ".png", so "frames/gold.png" gives
            // "gold". Null, a path with no slash ("gold.png"), a slash only at the start
            // ("/gold.png") or a trailing slash all give "pic_none".
            if (frameAssetPath == null) return "pic_none"
            var index = frameAssetPath.lastIndexOf("/")
            if (index <= 0 || frameAssetPath.length <= index + 1) {
                return "pic_none"
            }
            val frameName = frameAssetPath.substring(index + 1)
            return frameName.replace(".png", "")
        }
    }

    private val frameView by lazy {
        findViewById<ImageView>(R.id.photoFrameView)
    }

    /** 上次使用的相框路径 */
    private var framePath: String? = null

    /** 尺寸变化时计算出的左右边距，用于 post 中重新应用边距 */
    private var frameWidth = 0

    /** 尺寸变化时计算出的上下边距，用于 post 中重新应用边距 */
    private var frameHeight = 0

    /**
     * 为除相框外的所有子视图设置边距
     */
    private fun applyMargins(leftMargin: Int, topMargin: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // The frame itself keeps its full size. Every other child gets left and right margins
            // set to the horizontal inset and top and bottom margins set to the vertical one, and
            // each must carry MarginLayoutParams or the cast throws.
            if (child == frameView) continue
            (child.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.leftMargin = leftMargin
                this.topMargin = topMargin
                rightMargin = leftMargin
                bottomMargin = topMargin
            }.also { child.layoutParams = it }
        }
    }

    fun getLastFramePath(): String? = framePath

    /** 更新相框：记录路径并设置 ImageView 的 src */
    fun setFramePathAndLoad(path: String?) {
        framePath = path
        if (path.isNullOrEmpty()) return
        // An empty path still overwrites framePath but loads nothing. The load is posted, so it
        // runs later from the UI thread's message queue.
        post { loadFrameImage(path) }
    }

    /** 通过 Glide 加载相框图到 ImageView 并显示 */
    fun loadFrameImage(path: String?) {
        if (path.isNullOrEmpty()) return
        frameView?.let { imageView ->
            ColorParser.setVisible(imageView, true)
            val context = imageView.context
            // No Glide request is started for a finishing or destroyed Activity, even though the
            // frame has already been made visible.
            if (context is Activity && (context.isFinishing || context.isDestroyed)) return
            Glide.with(imageView).load(path).into(imageView)
            // 重新应用边距
            imageView.post { applyMargins(frameWidth, frameHeight) }
        }
    }

    /**
     * 应用指定相框，更新画面相框并记录到主题
     *
     * @param themeId         主题 id
     * @param photoFrameBean  相框数据，无边框时隐藏相框
     * @param rate            用于选择可用相框资源路径的比例
     */
    fun applyTheme(themeId: String, photoFrameBean: PhotoFrameBean, rate: Float) {
        // A no-frame bean clears framePath, so the name saved below becomes "pic_none".
        if (photoFrameBean.isNoneFrame()) {
            framePath = null
            ColorParser.setVisible(frameView, false)
            applyMargins(0, 0)
        } else {
            framePath = photoFrameBean.getAvailableAssetPath(rate)
            loadFrameImage(framePath)
        }
        FrameThemeStore.saveFrameName(themeId, FramePathParser.extractFrameName(framePath))
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        // Only records the insets; they reach the children on the next loadFrameImage or
        // applyMargins call.
        val (border, additional) = BitmapUtils.calculateFrameMargins(width, height)
        frameWidth = border.toInt()
        frameHeight = additional.toInt()
    }
}
