/*
 * Loads the DIY sticker list as a flow of UI states, drawing on a local cache and a remote route
 * request. requestPageData sets the order: it emits Loading, then the cached list if there is one,
 * then the remote result. A successful remote call also rewrites the cache under the same key.
 * Both paths go through convert, which stores each bean in a concurrent map keyed by paintId and
 * merges it with its latest draw record and download status. getNewItem rebuilds a single item
 * from that map, so it returns null for ids that no load has converted yet.
 */
package com.ralbetec.jalnoren.color.repository

import androidx.annotation.WorkerThread
import com.jalnoren.net.ServerException
import com.jalnoren.net.cache.RequestKeyBuilder
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.ILog
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.ColorMainApiService
import com.ralbetec.jalnoren.color.api.resp.DiyPageDataResp
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.bean.diy.DiyStickerDataBean
import com.ralbetec.jalnoren.color.data.state.EmptyState
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.data.state.StickerDataUIState
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerPaintItem
import com.ralbetec.jalnoren.color.util.ModelConfigDataConvertHelper
import com.ralbetec.jalnoren.network.BBNetwork
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * DIY 贴纸模型数据仓库。
 *
 * 负责从网络或缓存中加载贴纸列表数据，并将其转换为 UI 层可用的实体。
 */
object DiyStickerRepository : ILog {


    /** 缓存记录 key */
    private fun buildCacheKey(): String {
        // loadCacheData and requestRemoteData both call this, so the key must stay the same for a
        // read to find what the last remote success wrote.
        return RequestKeyBuilder.newBuilder()
            .path("PageCenter/PageData")
            .param("routeCode", "Sticker")
            .build()
    }

    /** 网络接口服务实例 */
    private val remoteSource: ColorMainApiService by lazy {
        // Created lazily, on the first remote request.
        BBNetwork.getInstance().create(ColorMainApiService::class.java)
    }

    /** 缓存数据源 */
    private val cacheSource = NetCacheSource()

    /** 资源数据map */
    private val diyStickerDataMap = ConcurrentHashMap<String, DiyStickerDataBean>()

    /**
     * 请求贴纸页面数据。
     *
     * 流程：先发出 Loading 状态 → 尝试读取本地缓存展示 → 有网络或已有缓存则请求远端覆盖；
     * 无网络且无缓存时降级提示，异常且无缓存时转为 Error。
     */
    fun requestPageData(): Flow<PageUiState> = flow {
        // 推送 Loading 状态
        emit(LoadingState)

        // 尝试读取本地缓存
        val cacheResp = loadCacheData()
        // This flag decides later whether a failure reaches the UI: while a cached list is shown,
        // no-network and remote errors do not replace it.
        val hasCache = cacheResp != null
        if (cacheResp != null) {
            // 转换缓存数据并推送至 UI
            val uiList = convert(cacheResp)
            emit(StickerDataUIState(uiList))
        }

        // 缓存不存在且无网络，直接提示网络不可用
        if (!KidsNetUtil.isConnect() && !hasCache) {
            val errorMsg = BBModuleManager.getContext()
                .getString(R.string.model_download_no_net)
            emit(ErrorState(errorMsg))
            // Ends the flow without a remote call, so the collector sees Loading and then Error.
            return@flow
        }

        // 有网络或已有缓存时，请求远端数据覆盖缓存
        try {
            // With a cache, the collector can get two StickerDataUIState values, the remote one
            // replacing the cached one. If the remote list converts to empty, EmptyState replaces
            // the cached list.
            val remoteState = requestRemoteData()
            emit(remoteState)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            // Without this check, a failed refresh would replace cached items that are already on
            // screen with an error.
            if (!hasCache) {
                emit(ErrorState.ofException(e))
            }
        }
    }.flowOn(Dispatchers.IO)


    /**
     * 从本地缓存加载贴纸数据。
     *
     * @return 缓存命中则返回 [DiyPageDataResp]，否则返回 null
     */
    internal suspend fun loadCacheData(): DiyPageDataResp? {
        val cacheKey = buildCacheKey()
        // The TypeToken subclass keeps the full type so the cache can rebuild a DiyPageDataResp.
        val type: Type = object : TypeToken<DiyPageDataResp>() {}.type
        // getOrNull turns a failed cache read into null, which is handled the same as a missing
        // cache.
        return cacheSource.loadCache<DiyPageDataResp>(cacheKey, type).getOrNull()
    }

    /**
     * 从远端接口请求贴纸页面数据。
     *
     * 请求成功后同步写入本地缓存，并将响应体转换为 UI 实体列表。
     *
     * @return 包含贴纸 UI 列表或空数据状态的 [PageUiState]
     * @throws ServerException 接口返回失败或数据为空
     */
    internal suspend fun requestRemoteData(): PageUiState {
        val response = remoteSource.getRouteData("Sticker", 0, 100)
        if (response.isSuccess() && response.data != null) {
            // 写入本地缓存
            val cacheKey = buildCacheKey()
            // The cache is written before conversion, so a response that converts to an empty list
            // is still cached.
            cacheSource.saveCache(cacheKey, response.data)

            // 转换并返回 UI 状态
            val uiList = convert(response.data)
            return if (uiList.isEmpty()) {
                EmptyState
            } else {
                StickerDataUIState(uiList)
            }
        } else {
            // requestPageData catches this, and it only becomes visible when there was no cache.
            throw ServerException(response.code, response.msg)
        }
    }

    /**
     * 将 [DiyPageDataResp] 原始响应体转换为 [DiyStickerPaintItem] 列表。
     *
     * @param data 内部响应体
     * @return 贴纸列表，无数据时返回空列表
     */
    internal fun convert(data: DiyPageDataResp): List<DiyStickerPaintItem> {
        val modelConfigData = ModelConfigDataConvertHelper.convert(data)
        val dataItems = ArrayList<DiyStickerPaintItem>(modelConfigData.size)
        // A repeated paintId overwrites the earlier map entry, but both items stay in the returned
        // list.
        modelConfigData.forEach { item ->
            diyStickerDataMap[item.paintId] = item
            dataItems.add(mergeItem(item))
        }
        return dataItems
    }

    @WorkerThread
    fun getNewItem(paintId: String): DiyStickerPaintItem? {
        // Record and download status are looked up again on each call, so the item reflects
        // current runtime state rather than the state at load time.
        return diyStickerDataMap[paintId]?.let { mergeItem(it) }
    }

    /**
     * 合并贴纸数据实体与运行时状态（最新绘制记录、下载状态）。
     *
     * @param item 原始数据实体
     * @return 合并后的完整贴纸条目
     */
    @WorkerThread
    private fun mergeItem(item: DiyStickerDataBean): DiyStickerPaintItem {
        val lastRecord = DrawRecordManager.instance.getLastStickerPreviewRecord(item.paintId)
        // The download check is given the file MD5 value as well as the id.
        val isDown = ThemePathHelper.isStickerDownload(item.paintId, item.getFileMd5Value())

        return DiyStickerPaintItem(
            dataBean = item,
            previewPath = lastRecord?.previewPath,
            isDownload = isDown
        )
    }

    override fun mainTag(): KidsLogTag = KidsLogTag.Diy
}
