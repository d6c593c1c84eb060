/*
 * Loads one picture's paint resources from a resource directory, read either from app assets or
 * from the file system, and turns them into bitmaps and OpenGL textures. init must run first. It
 * stores the PaintParam that every path lookup uses, loads the area data, and decodes the mask,
 * origin and line images into bitmapMap. It then sets width and height from the mask and scans the
 * directory for per-color blusher images. initTexture uploads the three images and drops the
 * origin and line bitmaps, blusher textures are created lazily per face color, and releaseTexture
 * deletes the ids held in textureMap and blusherTextureMap.
 */
package com.ralbetec.jalnoren.color.core.base

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.SparseIntArray

import com.jalnoren.utils.AssetsUtil
import com.jalnoren.utils.UIUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.PaintParam
import com.ralbetec.jalnoren.color.core.helper.AreaHelper
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.helper.ResourceHelper

import java.io.File

open class BasePaintResHelper : BaseResHelper() {

    companion object {
        const val SNAPSHOT_IMAGE = "SNAPSHOT_IMAGE"
    }

    /**
     * Filled by init, and findAreaRadius and getImageAreaColors read from it.
     */
    val areaHelper = AreaHelper(BBModuleManager.getContext())
    /**
     * Replaced by init, and its resDir and loadInAssets decide where every file in this class is
     * read from.
     */
    protected var param = PaintParam()
    /**
     * Maps face color to blusher image path, and it is locked on itself because it is read in
     * getBlusherBitmap and refilled in initBlusherPath.
     */
    private val blusherPathMap = HashMap<Int, String>(2)
    /**
     * Maps face color to a GL texture id, and -1 is read as "no texture cached".
     */
    private val blusherTextureMap = SparseIntArray(2)
    /**
     * Stays 1024 until initSize reads the mask's real size.
     */
    override var width = 1024
    override var height = 1024

    private fun decodeBitmap(fileName: String): Bitmap? {
        val filePath = getFilePath(fileName)
        val option = BitmapFactory.Options()
        option.inMutable = true
        return if (param.loadInAssets) {
            AssetsUtil.decodeBitmapFromAssets(BBModuleManager.getContext(), filePath, option)
        } else {
            // Only the file branch is downsampled, so on low memory a 2048x2048 file decodes as
            // 1024x1024.
            if (UIUtil.isLowTotalMem(2)) {
                option.inSampleSize = 2
            }
            BitmapFactory.decodeFile(filePath, option)
        }
    }

    /**
     * Hands the cached mask to the caller without recycling it, so the next getMaskBitmap decodes
     * it again.
     */
    fun getAndRemoveMaskBitmap(): Bitmap? = bitmapMap.remove("color.png")

    /**
     * Colors whose image is missing or fails to decode or upload give -1 and are skipped, so the
     * list may be shorter than the set.
     */
    fun getBlusherTexture(drawFaceColors: Set<Int>): List<Int> {
        return ArrayList<Int>(2).apply {
            drawFaceColors.forEach {
                val texture = getBlusherTexture(it)
                if (texture != -1) add(texture)
            }
        }
    }

    /**
     * Decodes at half size, and a color whose file fails to decode is dropped from the map, so
     * getFaceColors stops listing it.
     */
    private fun getBlusherBitmap(faceColor: Int): Bitmap? {
        synchronized(blusherPathMap) {
            val path = blusherPathMap[faceColor] ?: return null
            val bitmap = if (param.loadInAssets) {
                AssetsUtil.decodeBitmapFromAssetWithSampleSize(BBModuleManager.getContext(), path, 2)
            } else {
                val option = BitmapFactory.Options()
                option.inSampleSize = 2
                BitmapFactory.decodeFile(path, option)
            }
            if (bitmap == null) {
                blusherPathMap.remove(faceColor)
            }
            return bitmap
        }
    }

    /**
     * The bitmap is recycled whether or not the upload worked, and only a valid id is cached, so a
     * failed upload is retried on the next call.
     */
    private fun getBlusherTexture(faceColor: Int): Int {
        var texture = blusherTextureMap.get(faceColor, -1)
        if (texture != -1) return texture
        val bitmap = getBlusherBitmap(faceColor) ?: return -1
        texture = OpenGLHelper.createTexture(bitmap)
        if (texture != -1) {
            blusherTextureMap.put(faceColor, texture)
        }
        bitmap.recycle()
        return texture
    }

    fun getDrawId() = param.drawId

    /**
     * This is the live key set of the map, not a copy, so it changes when initBlusherPath refills
     * the map.
     */
    fun getFaceColors(): Set<Int> = blusherPathMap.keys

    private fun getFilePath(fileName: String): String {
        // For example, resDir "a/b" and "line.png" give "a/b/line.png".
        return param.resDir + "/" + fileName
    }

    /**
     * Passes the mask's pixel size so that the area lookup uses the same coordinates as the
     * images.
     */
    override fun findAreaRadius(index: Int, centerPoint: FloatArray): Float {
        return areaHelper.findAreaRadius(index, width, height, centerPoint)
    }

    override fun getImageAreaColors(): List<Int> = areaHelper.getImageAreaColors()

    override fun getLineBitmap(): Bitmap? {
        var bitmap = bitmapMap["line.png"]
        // A null decode is not stored, so each call retries the decode.
        if (bitmap == null) {
            bitmap = decodeBitmap("line.png")
            bitmap?.let { bitmapMap["line.png"] = it }
        }
        return bitmap
    }

    override fun getMaskBitmap(): Bitmap? {
        var bitmap = bitmapMap["color.png"]
        // Same decode-once caching as getLineBitmap.
        if (bitmap == null) {
            bitmap = decodeBitmap("color.png")
            bitmap?.let { bitmapMap["color.png"] = it }
        }
        return bitmap
    }

    override fun getOrgBitmap(): Bitmap? {
        var bitmap = bitmapMap["origin.png"]
        if (bitmap == null) {
            bitmap = decodeBitmap("origin.png")
            bitmap?.let { bitmapMap["origin.png"] = it }
        }
        return bitmap
    }

    fun getThemeId() = param.paintId

    open suspend fun init(param: PaintParam) {
        // This must be set first, because getFilePath and every decode read it.
        this.param = param
        val areaDataPath = getFilePath("area.json")
        val inAssets = param.loadInAssets
        areaHelper.loadAreaData(areaDataPath, inAssets)
        // Frees the previous picture's bitmaps before the new ones are decoded into bitmapMap.
        releaseBitmaps()
        System.gc()

        getMaskBitmap()
        getOrgBitmap()
        getLineBitmap()
        // Runs after getMaskBitmap so that it reads the mask that was just cached.
        initSize()
        initBlusherPath()
    }

    private fun initBlusherPath() {
        with(param) {
            val files = if (loadInAssets) {
                BBModuleManager.getContext().assets.list(resDir)
            } else {
                File(resDir).list()
            }
            val map = ResourceHelper.getPathAndParseColor(resDir, files)
            synchronized(blusherPathMap) {
                blusherPathMap.clear()
                blusherPathMap.putAll(map)
            }
            // Cached textures were keyed to the previous paths, so the cache starts empty.
            blusherTextureMap.clear()
        }
    }

    private fun initSize() {
        val bitmap = getMaskBitmap()
        if (bitmap == null) {
            width = 1024
            height = 1024
        } else {
            width = bitmap.width
            height = bitmap.height
        }
    }

    fun initTexture() {
        // Each image is uploaded once, and the mask gets a linear texture while the other two use
        // createTexture.
        if (!textureMap.containsKey("color.png")) {
            getMaskBitmap()?.let {
                textureMap["color.png"] = OpenGLHelper.createLinearTexture(it)
            }
        }
        if (!textureMap.containsKey("origin.png")) {
            getOrgBitmap()?.let {
                textureMap["origin.png"] = OpenGLHelper.createTexture(it)
            }
            // The origin and line bitmaps are dropped after upload, and the mask stays cached.
            releaseBitmap("origin.png")
        }
        if (!textureMap.containsKey("line.png")) {
            getLineBitmap()?.let {
                textureMap["line.png"] = OpenGLHelper.createTexture(it)
            }
            releaseBitmap("line.png")
        }
    }

    /**
     * 加载线稿内存资源，可以多次调用
     */
    fun loadLineBitmapInBitmap(maskBitmap: Bitmap): Bitmap {
        val fileName = "line.png"
        val path = getFilePath(fileName)
        val options = BitmapFactory.Options()
        // Decodes into the mask's memory, but only the asset branch passes these options, and !!
        // throws if either decode returns null.
        options.inBitmap = maskBitmap
        val lineBitmap = if (param.loadInAssets) {
            AssetsUtil.decodeBitmapFromAssets(BBModuleManager.getContext(), path, options)
        } else {
            BitmapFactory.decodeFile(path, BitmapFactory.Options())
        }!!
        return lineBitmap
    }

    /**
     * 加载线稿内存资源，可以多次调用
     */
    fun loadLineBitmapUsePreview(inSampleSize: Int = 4): Bitmap? {
        val fileName = "line.png"
        val path = getFilePath(fileName)
        // Decodes at 1/inSampleSize, so a 1024 px line image becomes 256 px by default, and the
        // result is not cached.
        val lineBitmap = if (param.loadInAssets) {
            AssetsUtil.decodeBitmapFromAssetWithSampleSize(BBModuleManager.getContext(), path, inSampleSize)
        } else {
            val options = BitmapFactory.Options()
            options.inSampleSize = inSampleSize
            BitmapFactory.decodeFile(path, options)
        }
        return lineBitmap
    }

    fun releaseTexture() {
        // Deletes the GL textures before the maps are cleared, so the ids are not lost while still
        // allocated.
        textureMap.values.forEach { OpenGLHelper.deleteTexture(it) }
        textureMap.clear()
        for (i in 0 until blusherTextureMap.size()) {
            OpenGLHelper.deleteTexture(blusherTextureMap.valueAt(i))
        }
        blusherTextureMap.clear()
    }

}
