/*
 * A singleton that caches palette, sticker and photo-frame lists parsed from JSON assets, merges
 * downloaded material tabs into the palette list, and draws random color, gradient and texture
 * picks from it. The suspend getters move to the IO dispatcher and load a list only while its
 * cache is empty. preload runs the same loaders on the caller's thread. reloadPaletteBeanList
 * builds a new palette list from the cached asset palettes plus online groups and swaps it in with
 * one assignment. randomColors does not load anything; it reads whatever palette list is cached
 * when it is called.
 */
package com.ralbetec.jalnoren.color.core.manager

import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.kt.safeParseColor
import com.google.gson.reflect.TypeToken
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.bean.PaletteBean
import com.ralbetec.jalnoren.color.core.bean.PaletteColorBean
import com.ralbetec.jalnoren.color.core.bean.PickTexture
import com.ralbetec.jalnoren.color.data.bean.PhotoFrameClassifyBean
import com.ralbetec.jalnoren.color.data.bean.StickerClassifyBean
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteResourceConst
import com.ralbetec.jalnoren.color.util.MaterialColorConvertHelper
import com.ralbetec.jalnoren.color.util.decodeAssetsContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor is private, so the lazily created companion instance is the only one.
 */
class PaletteManager private constructor() {
    /**
     * An empty list means not loaded yet; the list is only ever replaced as a whole, never changed
     * in place.
     */
    private var paletteBeanList: List<PaletteBean> = mutableListOf()
    /**
     * The getters hand out this list itself, not a copy; iterating a CopyOnWriteArrayList works on
     * a snapshot while a loader adds to it.
     */
    private val stickerPaletteBeanList: MutableList<StickerClassifyBean> = CopyOnWriteArrayList()
    private val framePaletteBeanList = CopyOnWriteArrayList<PhotoFrameClassifyBean>()

    /**
     * Palettes read from COLORS_FILE, kept so that each reload reuses them instead of parsing the
     * asset again.
     */
    private var packPaletteBeanList: List<PaletteBean> = mutableListOf()

    /**
     * Yields null when the asset content is null or empty. The anonymous TypeToken subclass, with
     * T reified, gives Gson the full generic type such as MutableList<PhotoFrameClassifyBean>.
     */
    private inline fun <reified T> loadData(fileName: String): T? {
        return BBModuleManager.getContext().decodeAssetsContent(fileName)
            ?.takeIf { it.isNotEmpty() }
            ?.let { KidsGsonUtil.fromJson<T>(it, object : TypeToken<T>() {}.type) }
    }

    @Synchronized
    private fun loadFramePaletteBeanList() {
        // Checked again under the lock, so two callers that both saw an empty list do not add the
        // parsed items twice.
        if (framePaletteBeanList.isEmpty()) {
            loadData<MutableList<PhotoFrameClassifyBean>>(FRAME_FILE)?.also {
                framePaletteBeanList.addAll(it)
            }
        }
    }

    private fun loadPaletteBeanList() {
        // Returns early once loaded; a caller that wants fresh online groups must call
        // reloadPaletteBeanList directly.
        if (paletteBeanList.isNotEmpty()) return
        reloadPaletteBeanList()
    }

    @Synchronized
    private fun loadStickerPaletteBeanList() {
        if (stickerPaletteBeanList.isEmpty()) {
            loadData<MutableList<StickerClassifyBean>>(STICKER_FILE)?.also {
                stickerPaletteBeanList.addAll(it)
            }
        }
    }

    suspend fun getPaletteBeanList(): List<PaletteBean> = withContext(Dispatchers.IO) {
        if (paletteBeanList.isEmpty()) {
            loadPaletteBeanList()
        }
        return@withContext paletteBeanList
    }

    suspend fun getPhotoFramePaletteBeanList(): List<PhotoFrameClassifyBean> =
        withContext(Dispatchers.IO) {
            if (framePaletteBeanList.isEmpty()) {
                loadFramePaletteBeanList()
            }
            return@withContext framePaletteBeanList
        }

    suspend fun getStickerPaletteBeanList(): List<StickerClassifyBean> =
        withContext(Dispatchers.IO) {
            if (stickerPaletteBeanList.isEmpty()) {
                loadStickerPaletteBeanList()
            }
            return@withContext stickerPaletteBeanList
        }

    /**
     * Does blocking asset reads and parsing on the calling thread.
     */
    fun preload() {
        this.loadPaletteBeanList()
        this.loadStickerPaletteBeanList()
        this.loadFramePaletteBeanList()
    }

    fun randomColors(count: Int): List<PickTexture> {
        // Only tab paths containing one of these four effect segments are candidates; with none,
        // random() throws NoSuchElementException.
        val effectArray = PaletteResourceConst.TAB_PATH_MAP.values.filter {
            it.contains("effect/1") || it.contains("effect/3") || it.contains("effect/4") || it.contains("effect/6")
        }
        // Picked once per call, so every texture in this call shares the same effect path.
        val randomEffectPath = effectArray.random()
        val pickTextures = paletteBeanList.asSequence()
            .filter { it.type == 1 || it.type == 2 }
            .flatMap {
                if (it.type == 2) {
                    it.colors.mapNotNull { palette ->
                        val color = palette.color.safeParseColor()
                        val gradient = palette.gradient.safeParseColor()
                        // Int.MAX_VALUE is treated as a failed parse, and that entry is dropped.
                        if (color == Int.MAX_VALUE || gradient == Int.MAX_VALUE) null
                        else PickTexture.Gradient(color, gradient)
                    }
                } else {
                    it.colors.mapNotNull { palette ->
                        val color = palette.color.safeParseColor()
                        if (color == Int.MAX_VALUE) null else PickTexture.Color(color)
                    }
                }
            }
            .mapNotNull { pickTexture ->
                when (pickTexture) {
                    is PickTexture.Color -> pickTexture to PickTexture.Texture(
                        randomEffectPath, pickTexture.color, pickTexture.color
                    )

                    is PickTexture.Gradient -> pickTexture to PickTexture.Texture(
                        randomEffectPath, pickTexture.startColor, pickTexture.endColor
                    )

                    else -> null
                }
            }.flatMap {
                // Every parsed color gives two candidates, itself and a texture with the same
                // colors, so 5 valid colors give a pool of 10.
                listOf(it.first, it.second)
            }.toList()

        // Draws with replacement, so repeats are possible; count 0 gives an empty list, and an
        // empty pool with count above 0 throws.
        return (0 until count).map { pickTextures.random() }
    }

    fun reloadPaletteBeanList() {
        val beanList = mutableListOf<PaletteBean>()
        // If the asset yields nothing, the cache stays empty and the file is read again on the
        // next reload.
        if (packPaletteBeanList.isEmpty()) {
            packPaletteBeanList =
                loadData<MutableList<PaletteBean>>(COLORS_FILE)?.toMutableList() ?: mutableListOf()
        }
        beanList.addAll(packPaletteBeanList)
        MaterialColorConvertHelper.getMaterialColorDownData()?.also { tabList ->
            if (tabList.isNotEmpty()) {
                tabList.forEach { tabBean ->
                    val onlineBeanList = mutableListOf<PaletteBean>()
                    tabBean.items?.also { items ->
                        if (items.isNotEmpty()) {
                            // Groups without a header title share the "material" name.
                            val groupName = tabBean.headerTitle ?: "material"
                            // The third argument true is passed for both group icons; when the
                            // resolved local file does not exist, the icon value itself is
                            // registered instead.
                            MaterialColorConvertHelper.getMaterialPicFilePath(
                                tabBean.defaultIcon, tabBean.areaID, true
                            )?.also {
                                val file =
                                    if (FileUtils.isFileExists(it)) it else tabBean.defaultIcon
                                PaletteResourceConst.addOnlineMaterialGroupPicUrl(
                                    groupName, file, false
                                )
                            }
                            MaterialColorConvertHelper.getMaterialPicFilePath(
                                tabBean.selectIcon, tabBean.areaID, true
                            )?.also {
                                val file =
                                    if (FileUtils.isFileExists(it)) it else tabBean.selectIcon
                                PaletteResourceConst.addOnlineMaterialGroupPicUrl(
                                    groupName, file, true
                                )
                            }
                            // Counted per tab, so each tab's chunks are numbered from 1 again.
                            var index = 0
                            // Each chunk becomes one type-3 palette of exactly 14 slots: 30 items
                            // give chunks of 14, 14 and 2, so three palettes, the last with 12
                            // placeholder slots.
                            items.chunked(14).forEach { materialBeanList ->
                                onlineBeanList.add(PaletteBean().apply {
                                    name = "material_online_${++index}"
                                    group = groupName
                                    type = 3
                                    colors = mutableListOf()
                                    isPay = tabBean.isPay
                                    isAd = tabBean.isAd
                                }.also { paletteBean ->
                                    for (i in 0..13) {
                                        val colorBean = PaletteColorBean().apply {
                                            assetsPath =
                                                "material/material_${i * 2 + 2}_${i + 1}.png"
                                            // Slot numbers come from the slot alone, so the group
                                            // counter counts chunks. In every chunk the first
                                            // slot's path is "material/material_2_1.png" with name
                                            // "online_3_0", and the second chunk's group is
                                            // "material_online_2".
                                            name = "online_${i * 2 + 3}_$i"
                                        }
                                        // A slot keeps its placeholder asset path and name when
                                        // the chunk is shorter or no file path is resolved for the
                                        // item.
                                        if (i < materialBeanList.size) {
                                            MaterialColorConvertHelper.getMaterialPicFilePath(
                                                materialBeanList[i].icon, tabBean.areaID
                                            )?.also {
                                                colorBean.assetsPath = it
                                                colorBean.name = materialBeanList[i].title
                                            }
                                        }
                                        paletteBean.colors.add(colorBean)
                                    }
                                })
                            }
                            // Insert the online group at its sort position, or append when out of range
                            (tabBean.sortIndex - 1).let {
                                // sortIndex 1 gives position 0, at the front; sortIndex 0 gives -1
                                // and appends. Positions count groups that earlier tabs already
                                // inserted, because beanList grows as each tab is processed.
                                if (it < 0 || it > beanList.size) beanList.size else it
                            }.also { index ->
                                beanList.addAll(index, onlineBeanList)
                            }
                        }
                    }
                }
            }
        }
        // One assignment at the end, so readers see either the old list or the complete new one.
        paletteBeanList = beanList
    }

    companion object {
        private const val COLORS_FILE = "colors.json"
        private const val FRAME_FILE = "frames.json"
        private const val STICKER_FILE = "stickers.json"

        @JvmStatic
        val instance: PaletteManager by lazy { PaletteManager() }
    }
}
