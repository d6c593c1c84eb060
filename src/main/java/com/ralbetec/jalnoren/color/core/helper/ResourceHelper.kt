/*
 * Loads one coloring theme's mask, original and line images, plus a map from face color to blusher
 * image path, from app assets or from the theme's directory on disk depending on the loadAssets
 * flag. setThemeId drives the sequence: it loads area data, drops and reloads the three cached
 * bitmaps, sizes the canvas from the mask, then rebuilds the face-color map. Callers pass
 * normalized touch coordinates to read the mask pixel at a point, and request blusher bitmaps by
 * face color. Bitmaps are decoded lazily and cached until the matching release call recycles them.
 */
package com.ralbetec.jalnoren.color.core.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.jalnoren.utils.AssetsUtil
import com.jalnoren.utils.kt.safeParseColor
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import java.io.File

class ResourceHelper(val context: Context) {
    private var orgBitmap: Bitmap? = null
    private var lineBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    private var loadAssets: Boolean = false
    private val blusherPathMap = HashMap<Int, String>(2)
    /**
     * width and height stay at 1024 until initSize finds a mask bitmap to measure.
     */
    var width: Int = 1024
        private set
    var height: Int = 1024
        private set
    /**
     * For example, an 800 by 600 mask gives 800 / 600 = 1.333.
     */
    val renderRatio: Float
        get() = width.toFloat() / height

    var faceColor: Int = Int.MAX_VALUE
        private set
    var themeId: String? = null
        private set
    val areaHelper = AreaHelper(context)
    var hasInitSize: Boolean = false
        private set

    /**
     * This is a live view of the map's keys, so it shrinks when getBlusherBitmap drops a color
     * whose image failed to decode.
     */
    val faceColors: Set<Int>
        get() = blusherPathMap.keys

    suspend fun setThemeId(themeId: String, loadAssets: Boolean) {
        this.themeId = themeId
        this.loadAssets = loadAssets

        // Area data is always read from the theme file path, also for assets themes
        areaHelper.loadAreaData(getFilePath("area.json"))

        // Each getter decodes only when its field is null, so the releases must come first or the
        // previous theme's bitmaps would stay cached.
        releaseMaskBitmap()
        releaseOrgBitmap()
        releaseLineBitmap()
        getMaskBitmap()
        getOrgBitmap()
        getLineBitmap()

        // initSize measures the mask, so it has to run after the mask is loaded.
        initSize()

        initBlusherPath()
    }

    private fun getAssetsPath(fileName: String) = "color/$themeId/$fileName"

    private fun getAssetsBlusherPathAndColor(): Map<Int, String> {
        val assetsPath = "color/$themeId"
        val list = context.assets.list(assetsPath)
        return getPathAndParseColor(assetsPath, list)
    }

    private fun getFilePath(fileName: String) = "${ThemePathHelper.getPath(themeId)}/$fileName"

    private fun getFileBlusherPathAndColor(): Map<Int, String> {
        val rootPath = ThemePathHelper.getPath(themeId)
        val list = File(rootPath).list()
        return getPathAndParseColor(rootPath, list)
    }

    private fun initBlusherPath() {
        blusherPathMap.clear()
        if (loadAssets) {
            blusherPathMap.putAll(getAssetsBlusherPathAndColor())
        } else {
            blusherPathMap.putAll(getFileBlusherPathAndColor())
        }
    }

    fun getMaskConvertPosition(
        x: Float,
        y: Float,
    ): IntArray {
        // The shared EMPTY_POSITION marker is returned when no mask exists, so callers can detect
        // that case by identity.
        val maskBitmap = getMaskBitmap() ?: return EMPTY_POSITION
        val position = IntArray(2)
        val bitmapWidth = maskBitmap.width
        val bitmapHeight = maskBitmap.height
        // x and y are fractions of the bitmap size, clamped into pixel range: with width 800, x =
        // 0.5 gives 400, x = 1.0 gives 800 and is clamped to 799, and a negative x gives 0.
        position[0] = (x * bitmapWidth).toInt().coerceAtLeast(0).coerceAtMost(bitmapWidth - 1)
        position[1] = (y * bitmapHeight).toInt().coerceAtLeast(0).coerceAtMost(bitmapHeight - 1)
        return position
    }

    fun getMaskColor(x: Float, y: Float): Int {
        val maskBitmap = getMaskBitmap() ?: return Color.TRANSPARENT
        val position = getMaskConvertPosition(x, y)
        // The marker is compared by identity, so a real point at (0, 0) is still read.
        if (position === EMPTY_POSITION) {
            return Color.TRANSPARENT
        }
        return maskBitmap.getPixel(position[0], position[1])
    }

    fun getBlusherBitmap(faceColor: Int): Bitmap? {
        synchronized(blusherPathMap) {
            // An unknown face color, or one removed after a failed decode, yields null.
            val path = blusherPathMap[faceColor] ?: return null
            val bitmap = if (loadAssets) {
                // A sample size of 2 decodes the image at half its width and height.
                AssetsUtil.decodeBitmapFromAssetWithSampleSize(context, path, 2)
            } else {
                BitmapFactory.Options().apply { inSampleSize = 2 }.let {
                    BitmapFactory.decodeFile(path, it)
                }
            }
            // Removing the entry means later calls return null at once instead of retrying the
            // decode, and faceColors stops offering that color.
            if (bitmap == null) {
                blusherPathMap.remove(faceColor)
            }
            return bitmap
        }
    }

    fun getLineBitmap(): Bitmap? {
        // A failed decode leaves the field null, so the next call tries again; the mask and
        // original getters behave the same way.
        if (lineBitmap == null) {
            lineBitmap = if (loadAssets) {
                AssetsUtil.decodeBitmapFromAssets(
                    context,
                    getAssetsPath("line.png"),
                )
            } else {
                BitmapFactory.decodeFile(getFilePath("line.png"))
            }
        }
        return lineBitmap
    }

    fun getMaskBitmap(): Bitmap? {
        if (maskBitmap == null) {
            maskBitmap = if (loadAssets) {
                AssetsUtil.decodeBitmapFromAssets(
                    context,
                    getAssetsPath("color.png"),
                )
            } else {
                BitmapFactory.decodeFile(getFilePath("color.png"))
            }
        }
        return maskBitmap
    }

    fun getOrgBitmap(): Bitmap? {
        if (orgBitmap == null) {
            orgBitmap = if (loadAssets) {
                AssetsUtil.decodeBitmapFromAssets(
                    context,
                    getAssetsPath("origin.png"),
                )
            } else {
                BitmapFactory.decodeFile(getFilePath("origin.png"))
            }
        }
        return orgBitmap
    }

    fun initSize() {

        val bitmap = getMaskBitmap()

        // With no mask the size falls back to 1024 by 1024, and hasInitSize keeps whatever value
        // it already had.
        if (bitmap == null) {
            width = 1024
            height = 1024
            return
        }

        hasInitSize = true
        width = bitmap.width
        height = bitmap.height
    }

    fun releaseLineBitmap() {
        if (lineBitmap != null && !lineBitmap!!.isRecycled) {
            val temp: Bitmap?
            synchronized(this) {
                temp = lineBitmap
                lineBitmap = null
            }
            temp?.recycle()
        }
        // The field is cleared even when the bitmap was already recycled, so a stale reference is
        // never kept.
        lineBitmap = null
    }

    fun releaseMaskBitmap() {
        if (maskBitmap != null && !maskBitmap!!.isRecycled) {
            maskBitmap?.recycle()
        }
        maskBitmap = null

    }

    fun releaseOrgBitmap() {
        if (orgBitmap != null && !orgBitmap!!.isRecycled) {
            orgBitmap?.recycle()
        }
        orgBitmap = null
    }

    companion object {

        /**
         * A null listing gives an empty map. For "saihong_FF8800.png" the text after the first
         * underscore is "FF8800.png", the part before the dot gives "#FF8800", and that parsed
         * color maps to rootPath/saihong_FF8800.png.
         */
        fun getPathAndParseColor(rootPath: String, fileNameArray: Array<String>?): Map<Int, String> {
            fileNameArray ?: return emptyMap()
            val result = HashMap<Int, String>(2)
            val prefix = "saihong_"
            for (fileName in fileNameArray) {
                if (!fileName.startsWith(prefix)) {
                    continue
                }
                val colorString = fileName.split("_").getOrNull(1)
                if (colorString.isNullOrBlank()) {
                    continue
                }
                val faceColor = "#${colorString.split(".").getOrNull(0)}"
                    .safeParseColor()
                // Int.MAX_VALUE is treated as a failed parse, and such files are skipped.
                if (faceColor == Int.MAX_VALUE) {
                    continue
                }
                val path = "$rootPath/$fileName"
                // If two files parse to the same color, the later one in the listing replaces the
                // earlier path.
                result[faceColor] = path
            }
            return result
        }

        /**
         * This single shared array acts as an identity marker for "no mask", not as the point (0,
         * 0).
         */
        val EMPTY_POSITION = IntArray(2)

    }

}
