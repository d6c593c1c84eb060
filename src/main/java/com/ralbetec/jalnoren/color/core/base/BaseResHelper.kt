/*
 * Keeps a coloring picture's bitmaps and OpenGL texture ids in two maps under fixed file-name keys
 * ("origin.png", "line.png", "color.png", plus "cover.png" and "SNAPSHOT_IMAGE" for textures), and
 * samples the mask bitmap to find the color under a touch point. Setters write to the maps and the
 * named getters read them back, so a getter returns null or 0 until its key has been set. Mask
 * lookup runs from getMaskColor through getMaskConvertPosition, which turns ratio coordinates into
 * clamped pixel coordinates. The release methods remove entries before recycling bitmaps or
 * deleting textures, and releaseBitmaps does its recycling on IO coroutines. Subclasses supply
 * width and height and may override the bitmap getters, the area radius and the area colors.
 */
package com.ralbetec.jalnoren.color.core.base

import android.graphics.Bitmap
import com.ralbetec.jalnoren.color.core.dress.TexManager
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.helper.ResourceHelper
import com.ralbetec.jalnoren.color.util.isNotRecycled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

abstract class BaseResHelper {
    /**
     * 图片缓存 Map, value 为 Bitmap
     */
    protected val bitmapMap: MutableMap<String, Bitmap> = ConcurrentHashMap()

    /**
     * 纹理缓存 Map, value 为纹理 id
     */
    protected val textureMap: MutableMap<String, Int> = HashMap()

    val texManager: TexManager = TexManager()

    /**
     * 异步资源释放协程域
     */
    protected val ioCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * 获取遮罩贴图上的坐标，用于获取遮罩贴图上的颜色
     */
    private fun getMaskConvertPosition(x: Float, y: Float): IntArray {
        getMaskBitmap()?.let { bitmap ->
            val width: Int = bitmap.width
            val height: Int = bitmap.height
            val floatX: Float = x
            val floatY: Float = y

            // 将比例坐标换算为图片像素坐标，并限制在图片范围内
            val result = intArrayOf(
                min(
                    max(
                        (floatX * width).toInt(),
                        0
                    ),
                    width - 1
                ),
                min(
                    max(
                        (floatY * height).toInt(),
                        0
                    ),
                    height - 1
                )
            )

            // Example: on a 100×80 mask, (0.5, 1.0) gives pixels 50 and 80, and 80 is clamped to
            // 79; a negative ratio such as -0.2 gives -20, which is clamped to 0.
            return result
        }

        // Returned when there is no mask bitmap; getMaskColor compares against it by identity.
        return ResourceHelper.EMPTY_POSITION
    }

    /**
     * 获取遮罩图上对应位置的颜色，取不到时返回 0
     */
    open fun getMaskColor(x: Float, y: Float): Int {
        val point = getMaskConvertPosition(x, y)
        // The identity check (!==) treats only the shared sentinel instance as "no mask". The
        // bitmap is read a second time below, and if it has become null since the first read the
        // method still returns 0.
        if (point !== ResourceHelper.EMPTY_POSITION) {
            getMaskBitmap()?.let { bitmap ->
                Timber.tag("DrawColor").d("图片位置 = [${point[0]}, ${point[1]}}]")
                return bitmap.getPixel(point[0], point[1])
            }
        }
        return 0
    }

    /**
     * 获取选中的填充区域内，最大的填充圆半径, 最大半径取决于对应区域内容对应大小
     */
    open fun findAreaRadius(colorId: Int, centerPoint: FloatArray): Float {
        // This base version returns 2 whatever colorId and centerPoint are; subclasses override it
        // to size the fill circle.
        return 2f
    }

    abstract var width: Int
        protected set
    abstract var height: Int
        protected set

    /** 设置图片 bitmap **/
    fun setBitmap(name: String, bitmap: Bitmap) {
        // Replaces any bitmap already stored under the same name without recycling the old one.
        bitmapMap[name] = bitmap
    }

    /** 设置纹理 **/
    fun setTexture(name: String, texture: Int) {
        textureMap[name] = texture
    }

    open fun getOrgBitmap(): Bitmap? {
        // Bitmap keys match the texture keys, so a bitmap and its texture are stored under the
        // same name.
        return bitmapMap["origin.png"]
    }

    open fun getLineBitmap(): Bitmap? {
        return bitmapMap["line.png"]
    }

    open fun getMaskBitmap(): Bitmap? {
        return bitmapMap["color.png"]
    }

    fun getOrgTextureId(): Int {
        // Returns 0 when no texture id has been stored under the key; the other texture getters
        // follow the same rule.
        return textureMap["origin.png"] ?: 0
    }

    fun getLineTextureId(): Int {
        return textureMap["line.png"] ?: 0
    }

    fun getMaskTextureId(): Int {
        return textureMap["color.png"] ?: 0
    }

    fun getCoverTextureId(): Int {
        return textureMap["cover.png"] ?: 0
    }

    fun getSnapshotTextureId(): Int {
        return textureMap["SNAPSHOT_IMAGE"] ?: 0
    }

    fun setOrgTexture(orgTextureId: Int) {
        setTexture("origin.png", orgTextureId)
    }

    fun setLineTexture(lineTextureId: Int) {
        setTexture("line.png", lineTextureId)
    }

    fun setMaskTexture(maskTextureId: Int) {
        setTexture("color.png", maskTextureId)
    }

    fun setCoverTexture(coverTextureId: Int) {
        setTexture("cover.png", coverTextureId)
    }

    fun setSnapshotTexture(snapshotTextureId: Int) {
        setTexture("SNAPSHOT_IMAGE", snapshotTextureId)
    }

    fun getRenderRatio(): Float {
        // Returns width divided by height as a float; for example, 1080×1920 gives 0.5625. With a
        // height of 0, float division yields Infinity or NaN instead of throwing.
        return (width * 1.0f / height)
    }

    fun releaseBitmap(fileType: String) {
        // The bitmap is removed from the map before it is recycled, so no later getter can return
        // a recycled bitmap.
        val bitmap = bitmapMap.remove(fileType)
        if (bitmap.isNotRecycled()) {
            bitmap?.recycle()
        }
    }

    /** 清理所有保存的图片资源 **/
    fun releaseBitmaps() {
        val iterator = bitmapMap.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // The ConcurrentHashMap iterator supports remove. Each entry leaves the map at once,
            // while its recycle runs later on Dispatchers.IO, and runCatching swallows any
            // failure.
            iterator.remove()
            ioCoroutineScope.launch {
                runCatching {
                    if (next.value.isNotRecycled()) {
                        next.value?.recycle()
                    }
                }
            }
        }
    }

    /**
     * 移除并删除 [name] 对应的纹理
     */
    fun releaseTexture(name: String) {
        // The GL texture is deleted only if an id was stored; an unknown name does nothing.
        textureMap.remove(name)?.let { OpenGLHelper.deleteTexture(it) }
    }

    open fun getImageAreaColors(): List<Int> {
        // The base version returns no colors; subclasses override it.
        return emptyList()
    }
}
