/*
 * Singleton store for community creations. Category pages come from CommunityRequestManager, and
 * first pages are saved to and read from a NetCacheSource. Loaded items sit in ConcurrentHashMaps
 * keyed by category or creation id, and freshly published items sit in a list guarded by its own
 * lock. A like action updates every in-memory copy, the stored like flag and an RxBus event at
 * once, then syncs with the server on a background scope. Publishing saves and uploads the image,
 * sends the publish request, and then records the result in memory and locally.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.utils.rxbus.event.CommunityLikeEvent
import android.graphics.Bitmap
import com.jalnoren.managers.UserManager
import com.jalnoren.net.ServerException
import com.jalnoren.net.cache.RequestKeyBuilder
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.log.ILog
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.delete
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.req.CreationPublishReq
import com.ralbetec.jalnoren.color.api.resp.ColorCommunityPageDataResp
import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp
import com.ralbetec.jalnoren.color.data.event.CreationPublishEvent
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.item.DrawCreationItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.data.state.CreationDetailState
import com.ralbetec.jalnoren.color.data.state.EmptyState
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import com.ralbetec.jalnoren.color.data.state.PublishSuccessState
import com.ralbetec.jalnoren.color.data.state.SuccessState
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.manager.AliOSSManager
import com.ralbetec.jalnoren.color.manager.CreationManager
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.DataConvertHelper
import com.ralbetec.jalnoren.color.util.PaintDrawTimeHelper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 社区作品数据：各分类的分页列表（内存 + 接口缓存）、作品详情、点赞、上传与发布
 */
object MainCommunityRepository : ILog {

    /**
     * 每页作品数
     */
    private const val PAGE_SIZE = 12

    /**
     * SupervisorJob keeps one failed like-sync coroutine from cancelling the others, and uncaught
     * errors go to the global handler. Nothing here cancels the scope.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + globalCoroutineExceptionHandler)

    /**
     * 各分类已加载的作品：分类ID -> 作品列表
     */
    val communityDataMap: MutableMap<Int, List<ColorCommunityItem>> = ConcurrentHashMap()

    /**
     * 不在任何分类列表中的作品（如从详情页打开）：作品ID -> 作品
     */
    val communityDataExtraMap: MutableMap<String, ColorCommunityItem> = ConcurrentHashMap()

    /**
     * 每个分类上次刷新结果的指纹，用于判断自动刷新的数据是否有变化
     */
    val lastRefreshDataHashCode: MutableMap<Int, String> = ConcurrentHashMap()

    /**
     * 用户刚发布、服务端列表里可能还没有的作品，展示时插入到列表前部
     */
    val uploadItemUpdateList: MutableList<ColorCommunityItem> = mutableListOf()

    /**
     * 接口数据的本地缓存
     */
    internal val cacheSource = NetCacheSource()

    override fun mainTag(): KidsLogTag = KidsLogTag.Community

    override fun subTag(): String = "社区"

    /**
     * 某分类下用户刚发布的作品
     */
    fun getUploadUpdateList(categoryId: Int): MutableList<ColorCommunityItem> {
        // Returns a filtered copy taken under the list's lock, so callers can change the result
        // without touching the shared list.
        return synchronized(uploadItemUpdateList) {
            uploadItemUpdateList.filter { it.categoryId == categoryId }.toMutableList()
        }
    }

    /**
     * 作品被删除后，从发布更新列表与内存列表中移除
     */
    fun removeUpdateByCreationId(creationId: String) {
        val filter = CreationIdFilter(creationId)
        synchronized(uploadItemUpdateList) {
            uploadItemUpdateList.removeAll(filter)
        }
        // A category list is replaced by a filtered copy only when it actually holds the creation,
        // so untouched categories keep the same list object.
        communityDataMap.keys.forEach { key ->
            communityDataMap[key]?.let { list ->
                if (list.any(filter)) {
                    communityDataMap[key] = list.filterNot(filter)
                }
            }
        }
        communityDataExtraMap.remove(creationId)
    }

    /**
     * 分类首页数据的缓存 key
     */
    private fun buildCommunityPageCacheKey(categoryId: Int): String {
        // Falls back to a hand-built path when the builder returns null, so the key is never null.
        // The key depends only on the category, so all first pages of a category share one cache
        // entry.
        return RequestKeyBuilder.newBuilder()
            .path("/BabyColour/Paint/AllList")
            .param("categoryID", categoryId.toString())
            .build() ?: "/BabyColour/Paint/AllList?categoryID=$categoryId"
    }

    /**
     * 作品详情的缓存 key
     */
    fun buildCommunityCacheKey(creationId: String): String {
        return RequestKeyBuilder.newBuilder()
            .path("/BabyColour/Paint/Detail")
            .param("publishID", creationId)
            .build() ?: "/BabyColour/Paint/Detail?publishID=$creationId"
    }

    private fun ColorCommunityPageDataResp.toItems(): List<ColorCommunityItem> {
        // with(DataConvertHelper) puts its toCommunityItem extension in scope for the mapping.
        return with(DataConvertHelper) { paintList.map { it.toCommunityItem() } }
    }

    /**
     * 请求某分类的一页作品
     * @param score 上一页最后一个作品的分数，为空表示第一页
     * @param isAutoRefresh 是否为自动刷新（第一页结果都会写入缓存）
     */
    suspend fun requestCommunityPageData(
        categoryId: Int,
        score: String? = null,
        isAutoRefresh: Boolean = false,
    ): PagerDataState<ColorCommunityItem> {
        // A null score is sent as "0", but it still counts as a first page below, and that is what
        // triggers the cache write.
        val response = CommunityRequestManager.getCommunityPageData(categoryId, score ?: "0", PAGE_SIZE)
        val data = response.data
        // A failed response or a missing body is thrown as a ServerException, so callers must
        // catch the exception rather than check a returned state.
        if (!response.isSuccess || data == null) {
            throw ServerException(response.code, response.msg)
        }
        // The cache is written before the empty check, so an empty first page also overwrites the
        // cached one. isAutoRefresh reaches only the log.
        if (score == null) {
            log("分类 %s 第一页，自动刷新 = %s，写入缓存", categoryId, isAutoRefresh)
            cacheSource.saveCache(buildCommunityPageCacheKey(categoryId), data)
        }
        val items = data.toItems()
        if (items.isEmpty()) {
            return PagerDataState.Empty
        }
        // hasMoreData is true only for a full page: 12 items means another page may follow, and 11
        // means this was the last.
        return PagerDataState.Data(items, isCache = false, hasMoreData = data.paintList.size >= PAGE_SIZE)
    }

    /**
     * 读取某分类第一页的缓存
     */
    suspend fun loadCommunityCachePageData(categoryId: Int): PagerDataState<ColorCommunityItem> {
        // A failed or absent cache read returns None. Empty is kept for a cached page that has no
        // items.
        val cache = cacheSource.loadCache<ColorCommunityPageDataResp>(
            buildCommunityPageCacheKey(categoryId), ColorCommunityPageDataResp::class.java
        ).getOrNull() ?: return PagerDataState.None
        val items = cache.toItems()
        if (items.isEmpty()) {
            return PagerDataState.Empty
        }
        // Cached data always reports hasMoreData as true, whatever its size.
        return PagerDataState.Data(items, isCache = true, hasMoreData = true)
    }

    /**
     * 读取本地缓存的作品详情
     */
    suspend fun getLocalCommunityDetail(cacheKey: String): PageUiState {
        // A missing entry gives EmptyState. isSelf compares the cached author with the signed-in
        // user, and paintExists checks whether the theme is known locally. An empty id is used
        // when paintID is null.
        val cache = cacheSource.loadCache<CommunityDetailResp>(cacheKey, CommunityDetailResp::class.java)
            .getOrNull() ?: return EmptyState
        val isSelf = UserManager.isSelfUserByUserId(cache.userID)
        val paintExists = ThemeDataHelper.getThemeItem(cache.paintID.orEmpty()) != null
        return CreationDetailState(cache, isSelf, paintExists, isCache = true)
    }

    /**
     * 作品详情：先缓存，再服务端
     */
    fun getCreateDetail(creationId: String, categoryId: Int): Flow<PageUiState> = flow {
        collectCreationDetail(creationId, categoryId)
    }.flowOn(Dispatchers.IO)

    /**
     * 分类首屏数据
     * @param memoryCache 是否只读取内存数据
     */
    fun loadInitDataFlow(categoryId: Int, memoryCache: Boolean): Flow<PagerDataState<ColorCommunityItem>> = flow {
        CommunityPageFlowBlock(memoryCache, categoryId)(this)
    }.flowOn(Dispatchers.IO)

    /**
     * 下拉刷新
     */
    fun refreshDataFlow(categoryId: Int, isAutoRefresh: Boolean): Flow<PagerDataState<ColorCommunityItem>> =
        refreshCommunityPage(categoryId, isAutoRefresh).flowOn(Dispatchers.IO)

    /**
     * 加载下一页，分页标识为已加载的最后一个作品的分数
     */
    fun loadMoreDataFlow(categoryId: Int): Flow<PagerDataState<ColorCommunityItem>> {
        // The next page is keyed by the score of the last loaded item. With nothing loaded for the
        // category, the request starts from "0", the same as a first page.
        val score = communityDataMap[categoryId]?.lastOrNull()?.score ?: "0"
        return loadCommunityPage(categoryId, score).flowOn(Dispatchers.IO)
    }

    /**
     * 内存中该作品的所有副本
     */
    private fun findCreationItems(creationId: String): List<ColorCommunityItem> {
        // Gathers every copy: each matching item from each category list, plus the extra-map entry
        // if it is not already equal to a collected item.
        val filter = CreationIdFilter(creationId)
        val list = communityDataMap.values.flatMap { it.filter(filter) }.toMutableList()
        communityDataExtraMap[creationId]?.let { if (!list.contains(it)) list.add(it) }
        return list
    }

    /**
     * 点赞/取消点赞：先更新本地数据，再请求服务端（失败时回滚）
     */
    fun handleLikeAction(item: ColorCommunityItem, isLike: Boolean, isFromFollow: Boolean = false) {
        // The count changes only when the like state actually flips, and it never drops below 0;
        // for example, a count of 0 with isLike false stays 0. updateLike then copies the count to
        // every other copy.
        if (item.isLike != isLike) {
            item.isLike = isLike
            item.likeCount = (item.likeCount + if (isLike) 1 else -1).coerceAtLeast(0)
        }
        updateLike(item.creationId, isLike, item.likeCount, isFromFollow)
    }

    /**
     * 点赞/取消点赞（只有作品ID时，如详情页、我的作品）
     */
    fun handleLikeAction(creationId: String, isLike: Boolean, isFromFollow: Boolean = false) {
        // The first in-memory copy decides the new count. With no copy, the count comes from
        // CreationManager's stored number, defaulting to 0: a stored 5 gives 6 for a like and 4
        // for an unlike.
        val items = findCreationItems(creationId)
        val first = items.firstOrNull()
        val likeCount = if (first != null) {
            if (first.isLike == isLike) first.likeCount
            else (first.likeCount + if (isLike) 1 else -1).coerceAtLeast(0)
        } else {
            (CreationManager.getLikeNumOrElse(creationId, 0) + if (isLike) 1 else -1).coerceAtLeast(0)
        }
        updateLike(creationId, isLike, likeCount, isFromFollow)
    }

    /**
     * Memory copies and the stored flag change first, and the event goes out before any network
     * call, so screens update at once. The server sync then runs on ioScope.
     */
    private fun updateLike(creationId: String, isLike: Boolean, likeCount: Long, isFromFollow: Boolean) {
        findCreationItems(creationId).forEach {
            it.isLike = isLike
            it.likeCount = likeCount
        }
        KidsSpUtil.set(SpKeyColor.CommunityLickState, creationId, isLike)
        // 先刷新界面（详情页、列表），服务端结果不同时 CreationLikeUpdater 再发一次
        KidsRxBus.post(CommunityLikeEvent(creationId, isLike, likeCount))
        // The count goes to the updater in a mutable Ref.LongRef holder rather than as a plain
        // value.
        val likeRef = Ref.LongRef().apply { element = likeCount }
        ioScope.launch {
            CreationLikeUpdater(creationId, isLike, likeRef, isFromFollow)()
        }
    }

    /**
     * 上传作品图片到 OSS
     * @return 图片地址
     */
    suspend fun uploadImage(file: File): String = suspendCancellableCoroutine { continuation ->
        AliOSSManager.preUpdateImage(file.absolutePath, UploadImageCallback(continuation))
    }

    /**
     * 发布单个作品：上传作品图并发布，成功后加入社区列表与本地作品
     * @param photoFramePath 相框图片，有则合成到作品图上
     */
    fun publishPaintCreation(
        themeId: String,
        drawId: String,
        bitmap: Bitmap,
        photoFramePath: String?,
        isModelPaint: Boolean = false,
    ): Flow<PageUiState> = flow {
        // LoadingState is emitted first. Every step of this flow runs on Dispatchers.IO because of
        // flowOn.
        emit(LoadingState)
        // With a non-empty frame path, the frame is composed onto the bitmap off-screen. Otherwise
        // the original bitmap is published.
        val creationBitmap = if (photoFramePath.isNullOrEmpty()) bitmap
        else BitmapUtil.offscreenRenderThemeWithFrame(bitmap, photoFramePath)
        // The file name comes from drawId, so a retry for the same drawing overwrites the same
        // file.
        val imagePath = File(CacheDirProvider(), "publish_$drawId.png").absolutePath
        BitmapUtil.saveToFile(creationBitmap, imagePath)
        // A URL uploaded by an earlier failed attempt is reused.
        val cacheUrl: String = KidsSpUtil.get(SpKeyColor.CacheUploadImageUrl, drawId)
        val imageUrl = cacheUrl.ifEmpty { uploadImage(File(imagePath)) }
        // The URL is stored before the publish request, so it survives a publish failure.
        KidsSpUtil.set(SpKeyColor.CacheUploadImageUrl, drawId, imageUrl)
        // A theme opened on home (category 0) goes to the first category holding it, as the completion popup finds it.
        val categoryId = if (isModelPaint) 0 else ThemeHelper.getOpenThemeCategoryId().takeIf { it != 0 }
            ?: ThemeDataHelper.getThemeInCategories(themeId).firstOrNull() ?: 0
        // A model paint is sent with category 0, theme id "0" and type 1, and a theme paint with
        // its real theme id and type 0. The width and height are those of the bitmap after any
        // frame was added.
        val req = CreationPublishReq(
            UserManager.getNickname().orEmpty(),
            UserManager.getAvatar(),
            categoryId,
            if (isModelPaint) "0" else themeId,
            imageUrl,
            creationBitmap.width,
            creationBitmap.height,
            PaintDrawTimeHelper.getPaintTimeSeconds(themeId, drawId),
            if (isModelPaint) 1 else 0
        )
        val response = CommunityRequestManager.creationPublish(req)
        val data = response.data
        // A failed publish emits ErrorState and ends the flow, and the cached upload URL stays in
        // place for the next attempt.
        if (!response.isSuccess || data == null) {
            emit(ErrorState.ofResponse(response))
            return@flow
        }
        KidsSpUtil.set(SpKeyColor.ThemePublishDrawId, drawId, true)
        SpKeyColor.CacheUploadImageUrl.delete(drawId)
        val item = with(DataConvertHelper) { data.toCommunityItem() }
        // The home entry comes from a second conversion, so setting its categoryId to 0 leaves
        // item, and the category shown by the event below, unchanged.
        synchronized(uploadItemUpdateList) {
            // The home list (category 0) always shows new creations; the creation's own category
            // gets a copy too.
            uploadItemUpdateList.add(with(DataConvertHelper) { data.toCommunityItem() }.apply { this.categoryId = 0 })
            if (item.categoryId != 0) {
                uploadItemUpdateList.add(item)
            }
        }
        KidsRxBus.post(CreationPublishEvent(item.categoryId))
        CreationManager.saveCreation(data, drawId, imagePath)
        PaintDrawTimeHelper.resetPaintTime(themeId, drawId)
        emit(PublishSuccessState(item))
        emit(SuccessState)
    }.flowOn(Dispatchers.IO)

    /**
     * 批量发布作品
     */
    fun batchPublishCreation(list: List<DrawCreationItem>): Flow<PageUiState> = flow {
        // Delegates to batchPublish, which runs on Dispatchers.IO like the single publish.
        batchPublish(list)
    }.flowOn(Dispatchers.IO)
}
