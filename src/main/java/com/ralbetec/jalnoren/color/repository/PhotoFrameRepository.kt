/*
 * Builds the photo frame list shown to the user by merging a remote frame page with frame
 * definitions loaded locally through PaletteManager, and returns it as a single "frame" sticker
 * category. The request function fetches the remote page and converts it. It stores the result
 * both in cachePhotoFrameDataList and in KidsSpUtil. If the fetch fails, it restores the list from
 * KidsSpUtil instead. getFrameData reads from memory when the list is filled and otherwise
 * requests, while requestData runs the same fetch in the background.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.net.KidsNetwork
import com.jalnoren.net.ServerException
import com.jalnoren.net.cache.RequestKeyBuilder
import com.jalnoren.utils.KidsPathHelper
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.mmkvCoroutineContext
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.api.ColorMainApiService
import com.ralbetec.jalnoren.color.api.field.PhotoFrameExtraFieldData
import com.ralbetec.jalnoren.color.api.resp.RoutePageDataResp
import com.ralbetec.jalnoren.color.core.manager.PaletteManager
import com.ralbetec.jalnoren.color.data.bean.PhotoFrameBean
import com.ralbetec.jalnoren.color.data.item.PhotoFrameItem
import com.ralbetec.jalnoren.color.data.item.StickerClassifyItem
import com.ralbetec.jalnoren.color.data.item.StickerItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 相框的资源库
 */
object PhotoFrameRepository {

    /**
     * Scope for the fire-and-forget fetch in requestData; nothing here cancels it.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    private val apiService by lazy { KidsNetwork.getInstance().create(ColorMainApiService::class.java) }

    private val localCacheSource = NetCacheSource()

    /**
     * Built once; every successful response is saved in localCacheSource under this key.
     */
    private val cacheKey = RequestKeyBuilder.newBuilder()
        .path("PageCenter/PageData")
        .param("routeCode", "Frame")
        .build()

    private val emptyItem = PhotoFrameItem(
        "frame_none",
        KidsPathHelper.createAssetPath("frames/frame_none.png"),
    )

    /**
     * Shared in-memory result of the last successful conversion or restore, replaced as a whole
     * and empty until then.
     */
    internal var cachePhotoFrameDataList: List<PhotoFrameItem> = emptyList()

    /**
     * Beans with a null title or without PhotoFrameExtraFieldData are dropped. A title that
     * matches a local frame name uses that local bean, and other titles are built from the name
     * alone. For example, titles "a" (local) and "b" (not local) yield two items in response
     * order.
     */
    private fun convert(
        resp: RoutePageDataResp,
        map: Map<String, PhotoFrameBean>,
    ): List<PhotoFrameItem> {
        val items = mutableListOf<PhotoFrameItem>()
        resp.areaData.forEach {
            it.data.forEach { bean ->
                val name = bean.title ?: return@forEach
                bean.fieldData.getExtFieldBean(PhotoFrameExtraFieldData::class.java)?.let { extField ->
                    val frameBean = map[name]
                    if (frameBean != null) {
                        items.add(PhotoFrameItem.from(frameBean, extField))
                    } else {
                        items.add(PhotoFrameItem.from(name, extField))
                    }
                }
            }
        }
        return items
    }

    /**
     * Ensures a "frame_none" entry exists: cached [x, y] becomes [none, x, y], while cached
     * [frame_none, x] is kept as it is.
     */
    internal fun getFrameDataByMemCache(): List<StickerClassifyItem> {
        val defaultItem = cachePhotoFrameDataList.firstOrNull {
            it.name == "frame_none"
        }

        val itemList = cachePhotoFrameDataList.map { StickerItem(it) }

        val list = mutableListOf<StickerItem>()
        if (defaultItem == null) {
            list.add(0, StickerItem(emptyItem))
        }
        list.addAll(itemList)

        return listOf(StickerClassifyItem("frame", list, false))
    }


    @JvmStatic
    fun requestData() {
        ioScope.launch{
            val localFrames = PaletteManager.instance.getPhotoFramePaletteBeanList()
            // Keyed by frame name, so when names repeat the last frame wins.
            val fileFrameMap = localFrames
                .asSequence()
                .flatMap { it.frames }
                .associateBy { it.name }
            request(fileFrameMap)
        }
    }

    internal suspend fun requestFrameData(): List<StickerClassifyItem> {
        val localFrames = PaletteManager.instance.getPhotoFramePaletteBeanList()
        val fileFrameMap = localFrames
            .asSequence()
            .flatMap { it.frames }
            .associateBy { it.name }
        request(fileFrameMap)

        // If memory is still empty after the request, only local frames are listed, and no none
        // entry is added.
        if (cachePhotoFrameDataList.isNotEmpty()) {
            return getFrameDataByMemCache()
        } else {
            val list = fileFrameMap.map {
                val frameBean = PhotoFrameItem.from(it.value)
                StickerItem(frameBean)
            }
            return listOf(StickerClassifyItem("frame", list, false))
        }
    }


    suspend fun getFrameData(): List<StickerClassifyItem> = withContext(Dispatchers.IO) {
        // Memory is filled only after a successful fetch or a non-empty saved copy, so an empty
        // list here triggers a new request each time.
        if (cachePhotoFrameDataList.isNotEmpty()) {
            getFrameDataByMemCache()
        } else {
            requestFrameData()
        }
    }

    suspend fun request(fileFrameMap: Map<String, PhotoFrameBean>) {
        try {
            // Asks for the "Frame" route page with arguments 0 and 200.
            val resp = apiService.getCommonRouteData("Frame", 0, 200)
            if (resp.isSuccess && resp.data != null) {
                localCacheSource.saveCache(cacheKey, resp)
                convert(resp.data!!, fileFrameMap).also {
                    cachePhotoFrameDataList = it.toMutableList()
                    withContext(mmkvCoroutineContext) {
                        KidsSpUtil.set(SpKeyColor.PhotoFrameCacheData, it)
                    }
                }
            } else {
                // A failed response or missing data is routed into the catch, like a network
                // error.
                throw ServerException(resp.code, resp.msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(mmkvCoroutineContext) {
                KidsSpUtil.get<List<PhotoFrameItem>>(
                    SpKeyColor.PhotoFrameCacheData,
                    object : TypeToken<List<PhotoFrameItem>>() {}.type
                )
            }.let {
                // An empty saved list leaves cachePhotoFrameDataList untouched, so any earlier
                // in-memory list survives.
                if (it.isNotEmpty()) {
                    cachePhotoFrameDataList = it.toMutableList()
                }
            }
        }
    }
}
