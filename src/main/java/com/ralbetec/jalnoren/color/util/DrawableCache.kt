/*
 * Supplies shared backgrounds for the color screens. Most drawables are built once, on first read,
 * through lazy delegates and are then reused, while the white panel is rebuilt on every read.
 * loadPaletteBackground hands a bundled image to Glide, and BackgroundType keeps matched color and
 * stop arrays for two gradient styles.
 */
package com.ralbetec.jalnoren.color.util

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.log.KidsLogUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.ralbetec.jalnoren.color.ui.drawable.BorderDrawable

object DrawableCache {

    /**
     * Built on first read; toColor turns each packed RGB value into an opaque color, and the
     * gradient runs from the first color at the top to the last at the bottom.
     */
    @JvmStatic
    val mainDrawableHolder: Drawable by lazy {
        val colors = intArrayOf(
            0xE3FFFA.toColor(),
            0xFFFFE5.toColor(),
            0xFFE9E8.toColor(),
            0xFFE9F5.toColor(),
            0xE4D6FF.toColor(),
        )
        GradientDrawable().apply {
            setColors(colors)
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }
    }

    /**
     * These ints are already full ARGB colors, so toColor is not applied; reversedArray makes the
     * last listed value the top of the gradient.
     */
    val settingBackgroundHolder: Drawable by lazy {
        val colors = intArrayOf(
            -2962945, -206337, -9260, -2863, -3542785
        ).reversedArray()
        GradientDrawable().apply {
            setColors(colors)
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }
    }

    val downErrorBgRoundDrawable: Drawable by lazy {
        KidsDrawableUtil.newBuilder().corners(14f.toAutoSize())
            .color(Color.parseColor("#3358506B")).build()
    }

    val stickerItemBackground: Drawable by lazy {
        KidsDrawableUtil.newBuilder().borderSize(3.toAutoSize())
            .borderColor(Color.parseColor("#9E94AF"))
            .corners(10f.toAutoSize())
            .color(Color.WHITE)
            .build()
    }

    /**
     * Not lazy: each read creates a new BorderDrawable, so callers never share one instance; the
     * four flags choose which sides get the stroke.
     */
    val whitePanelNoRoundDrawable: Drawable
        get() = BorderDrawable().setColor(Color.WHITE)
            .setStroke(4.toAutoSize(), 0x26000000.toInt())
            .setStrokeDrawDirection(false, true, false, false)

    /**
     * 加载背景
     */
    fun loadPaletteBackground(bgImageView: ImageView) {
        // Errors while building or starting the Glide request are caught and logged rather than
        // thrown to the caller.
        try {
            val builder = Glide.with(bgImageView).load(R.drawable.color_bg_palette_2)
            (if (KidsGlideImageLoader.isLoadRGB_565()) builder.format(DecodeFormat.PREFER_RGB_565) else builder)
                .into(bgImageView)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
    }

    @JvmStatic
    fun preload() {

    }

    /**
     * Keeps the low 24 bits as red, green and blue with full alpha; for example 0x123456 gives
     * Color.rgb(0x12, 0x34, 0x56), and any higher bits are dropped.
     */
    fun Int.toColor(): Int = Color.rgb(this shr 16 and 0xFF, this shr 8 and 0xFF, this and 0xFF)


    /**
     * In each style the three arrays have equal length, and entry i of each describes one gradient
     * stop; positions run from 0 to 1 in even steps.
     */
    enum class BackgroundType(val background: IntArray, val line: IntArray, val position: FloatArray) {
        Main(
            intArrayOf(
                Color.parseColor("#FFE3FFFA"),
                Color.parseColor("#FFFFFFE5"),
                Color.parseColor("#FFFFE9E8"),
                Color.parseColor("#FFFFE9F5"),
                Color.parseColor("#FFE4D6FF")
            ),
            intArrayOf(
                Color.parseColor("#99CAF0FF"),
                Color.parseColor("#99FFF5D3"),
                Color.parseColor("#99FFDBD4"),
                Color.parseColor("#99FCD9FF"),
                Color.parseColor("#99D3CAFF")
            ),
            floatArrayOf(
                0f,
                0.25f,
                0.5f,
                0.75f,
                1f
            )
        ),
        Sticker(
            intArrayOf(
                Color.parseColor("#FFFFDEF0"),
                Color.parseColor("#FFFFDEDE"),
                Color.parseColor("#FFFFFFD9")
            ),
            intArrayOf(
                Color.parseColor("#99FBCCFF"),
                Color.parseColor("#99FFD0C7"),
                Color.parseColor("#99FFF2C7")
            ),
            floatArrayOf(
                0f,
                0.5f,
                1f
            )
        )
    }

}
