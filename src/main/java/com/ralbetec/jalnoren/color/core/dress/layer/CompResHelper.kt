/*
 * Loads, caches and uploads the images and area data of one dress-up component described by a
 * ComponentResBean, reading from assets or from the file system depending on the resource
 * directory. Bitmaps are decoded lazily by file name into a shared cache. initResource preloads
 * them, and initTexture then turns them into texture ids, keeping only the mask bitmap for pixel
 * lookups and releasing the others. Blusher images are indexed by face color through
 * initBlusherPath and uploaded one color at a time on demand. The remaining getters expose
 * placement, vertex positions and mask colors, while releaseTexture and releaseBitmap free
 * textures and bitmaps separately.
 */
package com.ralbetec.jalnoren.color.core.dress.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.SparseIntArray
import com.jalnoren.utils.AssetsUtil
import com.jalnoren.utils.KidsPathHelper
import com.jalnoren.utils.UIUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.bean.ColorArea
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.helper.AreaHelper
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.helper.ResourceHelper
import com.ralbetec.jalnoren.color.util.isNotRecycled
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CompResHelper(
    private val resourceBean: ComponentResBean
) {
    val areaHelper = AreaHelper(BBModuleManager.getContext())

    /**
     * Asset directories are rewritten to their relative asset path so getResPath can feed them to
     * the asset decoder, while file directories are used unchanged.
     */
    private val resourceDir =
        if (KidsPathHelper.isAssetPath(resourceBean.resourceDir)) KidsPathHelper.getRelateAssetPath(
            resourceBean.resourceDir
        ) else resourceBean.resourceDir
    /**
     * Decoded bitmaps keyed by file name; a concurrent map because decoding can happen from
     * suspend init code while getters read it.
     */
    private val bitmapMap: MutableMap<String, Bitmap> = ConcurrentHashMap()
    /**
     * Texture ids keyed by file name; a missing key makes the matching get*TextureId return 0.
     */
    private val textureMap: MutableMap<String, Int> = HashMap()
    /**
     * Blusher image path keyed by the face color parsed from its file name, filled by
     * initBlusherPath.
     */
    private val blusherPathMap: MutableMap<Int, String> = HashMap(2)
    /**
     * Blusher texture id per face color, with -1 used as the not-loaded value by
     * getBlusherTexture.
     */
    private val blusherTextureMap = SparseIntArray(2)

    private var maskMapped: CompBitmapMapper? = null
    private val ioCoroutineScope = CoroutineScope(Dispatchers.IO)

    private val loadAssets: Boolean
        get() = KidsPathHelper.isAssetPath(resourceBean.resourceDir)

    /**
     * Asset images decode at full size, while file images decode at half width and height (a
     * quarter of the pixels) when UIUtil.isLowTotalMem(2) reports a low-memory device.
     */
    private fun decodeBitmap(fileName: String): Bitmap? {
        val filePath = getResPath(fileName)
        return if (loadAssets) {
            //如果是加载的assets资源
            AssetsUtil.decodeBitmapFromAssets(BBModuleManager.getContext(), filePath)
        } else {
            //不是assets
            if (UIUtil.isLowTotalMem(2)) {
                val options = BitmapFactory.Options()
                options.inSampleSize = 2
                BitmapFactory.decodeFile(filePath, options)
            } else {
                BitmapFactory.decodeFile(filePath)
            }
        }
    }

    /**
     * Always decodes at sample size 2, and drops the path when decoding fails so later calls for
     * that color return null at once.
     */
    private fun getBlusherBitmap(key: Int): Bitmap? {
        synchronized(blusherPathMap) {
            val path = blusherPathMap[key] ?: return null
            val bitmap = if (loadAssets) {
                AssetsUtil.decodeBitmapFromAssetWithSampleSize(
                    BBModuleManager.getContext(),
                    path,
                    2
                )
            } else {
                val options = BitmapFactory.Options()
                options.inSampleSize = 2
                BitmapFactory.decodeFile(path, options)
            }
            if (bitmap == null) {
                blusherPathMap.remove(key)
            }
            return bitmap
        }
    }

    /**
     * Maps normalized x and y to mask pixel indices, clamped to the bitmap; with width 500, x 1.0
     * gives 500, clamped to 499, and x -0.1 gives 0.
     */
    private fun getMaskConvertPosition(x: Float, y: Float): IntArray {
        return getMaskBitmap()?.let { bitmap ->
            val result = IntArray(2)
            val width = bitmap.width
            val height = bitmap.height
            result[0] = min(max((x * width).toInt(), 0), width - 1)
            result[1] = min(max((y * height).toInt(), 0), height - 1)
            // EMPTY_POSITION is returned as the same instance, which getMaskColor detects by
            // reference.
            result
        } ?: ResourceHelper.EMPTY_POSITION
    }

    /**
     * 获取资源路径
     */
    private fun getResPath(fileName: String) = "$resourceDir/$fileName"

    /**
     * Shifts the first box of each area by the component offset in place; box [10,20,50,60] with
     * offset (100,40) becomes [110,60,150,100].
     */
    suspend fun getAreaData(): List<ColorArea> {
        areaHelper.loadAreaData(getResPath("area.json"), loadAssets)
        val areaList = areaHelper.getAreaList()
        val list = ArrayList<ColorArea>()
        areaList.forEach {
            it.areas.getOrNull(0)?.let { box ->
                //加上偏移量
                box[0] += resourceBean.offsetX.toInt()
                box[1] += resourceBean.offsetY.toInt()
                box[2] += resourceBean.offsetX.toInt()
                box[3] += resourceBean.offsetY.toInt()
            }
            list.add(it)
        }
        return list
    }

    /**
     * Colors without a usable texture are skipped, so the list can be shorter than the set.
     */
    fun getBlusherTexture(drawFaceColors: Set<Int>): List<Int> {
        val textures = ArrayList<Int>(2)
        drawFaceColors.forEach {
            val texture = getBlusherTexture(it)
            if (texture == -1) {
                return@forEach
            }
            textures.add(texture)
        }
        return textures
    }

    fun getCoverBitmap(): Bitmap? {
        // Lazy cache: decode once, store, and reuse until releaseBitmap removes the entry.
        return bitmapMap["cover.png"] ?: decodeBitmap("cover.png")?.also {
            bitmapMap["cover.png"] = it
        }
    }

    fun getCoverTextureId() = textureMap["cover.png"] ?: 0

    /**
     * Returns the map's live key set, which stays empty until initBlusherPath runs.
     */
    fun getFaceColors() = blusherPathMap.keys

    fun getHeight() = resourceBean.height

    fun getLevel() = resourceBean.level

    fun getLineBitmap(): Bitmap? {
        return bitmapMap["line.png"] ?: decodeBitmap("line.png")?.also {
            bitmapMap["line.png"] = it
        }
    }

    fun getLineTextureId() = textureMap["line.png"] ?: 0

    /**
     * 获取蒙版Bitmap
     */
    fun getMaskBitmap(): Bitmap? {
        return bitmapMap["color.png"] ?: decodeBitmap("color.png")?.also {
            bitmapMap["color.png"] = it
        }
    }

    fun getMaskColor(x: Float, y: Float): Int {
        val colorPosition = getMaskConvertPosition(x, y)
        if (colorPosition === ResourceHelper.EMPTY_POSITION) {
            return Color.TRANSPARENT
        }
        // Reads from maskMapped when it is set, otherwise from the cached mask bitmap, and falls
        // back to transparent.
        return maskMapped?.readPixels(colorPosition[0], colorPosition[1]) ?: getMaskBitmap()?.getPixel(
            colorPosition[0],
            colorPosition[1]
        ) ?: Color.TRANSPARENT
    }

    fun getMaskTextureId() = textureMap["color.png"] ?: 0

    fun getName() = resourceBean.name

    /**
     * 获取原图Bitmap
     */
    fun getOrgBitmap(): Bitmap? {
        return bitmapMap["origin.png"] ?: decodeBitmap("origin.png")?.also {
            bitmapMap["origin.png"] = it
        }
    }

    fun getOrgTextureId() = textureMap["origin.png"] ?: 0

    /**
     * Width over height as a float, e.g. 300 by 200 gives 1.5.
     */
    fun getRenderRatio() = (getWidth() * 1.0f) / getHeight()


    fun getRepeat() = resourceBean.repeatCount

    /**
     * Converts the component's pixel rectangle to normalized device coordinates; on a 1000x2000
     * screen, offset (250,500) and size 500x1000 give left -0.5, top 0.5, right 0.5, bottom -0.5.
     */
    fun getVertexArray(screenWidth: Int, screenHeight: Int): FloatArray {
        val offsetX = resourceBean.offsetX
        val offsetY = resourceBean.offsetY
        val width = (getWidth() * 1.0f)
        val screenWidthF = screenWidth.toFloat()
        val height = (getHeight() * 1.0f)
        val screenHeightF = screenHeight.toFloat()

        val vertexLeft = (offsetX * 1.0f / screenWidthF) * 2 - 1
        val vertexTop = 1 - (offsetY / screenHeightF) * 2
        val vertexRight = vertexLeft + (width / screenWidthF) * 2
        val vertexBottom = vertexTop - (height / screenHeightF) * 2
        // Vertex order is left-top, left-bottom, right-top, right-bottom.
        return floatArrayOf(
            vertexLeft, vertexTop,
            vertexLeft, vertexBottom,
            vertexRight, vertexTop,
            vertexRight, vertexBottom
        )
    }

    fun getWidth() = resourceBean.width

    fun initBlusherPath() {
        val path = resourceBean.getRealPath()
        val pathList = if (loadAssets) {
            BBModuleManager.getContext().assets.list(path)
        } else {
            File(path).list()
        }
        val pathAndParseColor = ResourceHelper.getPathAndParseColor(path, pathList)
        blusherPathMap.putAll(pathAndParseColor)
    }

    /**
     * Skipped entirely outside paint mode; the mask is always cached, but origin and line are not
     * cached when UIUtil.isLowTotalMem(4) reports a low-memory device.
     */
    suspend fun initResource() {
        if (!resourceBean.paintMode) {
            return
        }
        areaHelper.loadAreaData(getResPath("area.json"), loadAssets)
        initBlusherPath()
        getMaskBitmap()
        if (UIUtil.isLowTotalMem(4)) {
            //低端机器不缓存原图
            return
        }
        getOrgBitmap()
        getLineBitmap()
    }

    /**
     * Each texture is created only once per key. The mask bitmap stays cached for getMaskColor,
     * but origin, line and cover are released right after upload, so their getters decode them
     * again if called later.
     */
    fun initTexture() {
        if (resourceBean.paintMode) {
            if (!textureMap.containsKey("color.png")) {
                getMaskBitmap()?.let {
                    // The mask uses OpenGLHelper's linear texture variant, the other images the
                    // default one.
                    val textureId = OpenGLHelper.createLinearTexture(it)
                    textureMap.put("color.png", textureId)
                }
            }
            if (!textureMap.containsKey("origin.png")) {
                getOrgBitmap()?.let {
                    val textureId = OpenGLHelper.createTexture(it)
                    textureMap.put("origin.png", textureId)
                }
                releaseBitmap("origin.png")
            }
            if (!textureMap.containsKey("line.png")) {
                getLineBitmap()?.let {
                    val textureId = OpenGLHelper.createTexture(it)
                    textureMap.put("line.png", textureId)
                }
                releaseBitmap("line.png")
            }
        }
        if (!textureMap.containsKey("cover.png")) {
            getCoverBitmap()?.let {
                val textureId = OpenGLHelper.createTexture(it)
                textureMap.put("cover.png", textureId)
            }
            releaseBitmap("cover.png")
        }
    }

    /**
     * The load* functions decode a fresh bitmap each call without caching it, so the caller owns
     * and recycles it.
     */
    fun loadCoverBitmap() = decodeBitmap("cover.png")

    fun loadLineBitmap() = decodeBitmap("line.png")

    fun loadMaskBitmap() = decodeBitmap("color.png")

    fun loadOrgBitmap() = decodeBitmap("origin.png")


    /**
     * Recycling runs in IO coroutines with errors swallowed by runCatching, while the map is
     * cleared at once so getters decode again.
     */
    fun releaseBitmap() {
        bitmapMap.forEach { (_, bitmap) ->
            ioCoroutineScope.launch {
                kotlin.runCatching {
                    if (bitmap.isNotRecycled()) {
                        bitmap.recycle()
                    }
                }
            }
        }
        bitmapMap.clear()
    }

    /**
     * blusherPathMap is kept, so blusher textures can be recreated after release.
     */
    fun releaseTexture() {
        textureMap.forEach { (_, textureId) ->
            OpenGLHelper.deleteTexture(textureId)
        }
        textureMap.clear()
        for (i in 0 until blusherTextureMap.size()) {
            OpenGLHelper.deleteTexture(blusherTextureMap.valueAt(i))
        }
        blusherTextureMap.clear()
    }

    /**
     * 获取腮红纹理
     * @param key 腮红颜色
     */
    private fun getBlusherTexture(key: Int): Int {
        // The blusher bitmap is recycled right after upload, and only ids other than -1 are
        // cached, so a failed upload is retried on the next call.
        val textureId = blusherTextureMap.get(key, -1)
        if (textureId != -1) {
            //如果纹理已经加载过了
            return textureId
        }
        val blusherBitmap = getBlusherBitmap(key) ?: return -1
        val newTextureId = OpenGLHelper.createTexture(blusherBitmap)
        if (newTextureId != -1) {
            blusherTextureMap.put(key, newTextureId)
        }
        blusherBitmap.recycle()
        return newTextureId
    }

    /**
     * Removes a single cached bitmap and recycles it if it is still alive.
     */
    private fun releaseBitmap(fileName: String) {
        val bitmap = bitmapMap.remove(fileName)
        if (bitmap.isNotRecycled()) {
            bitmap?.recycle()
        }
    }
}
