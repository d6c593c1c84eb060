/*
 * Builds a suspend function that emits the UI states for one page of a user's paintings into a
 * flow collector. It first emits loading. For page 1 it may then emit a cached result. It always
 * ends with the network result or an error. The local useCache flag connects the two phases: once
 * a non-empty cached list has been shown, offline and request failures are no longer reported.
 * Page 1 results are written back to the cache, and for the user's own creations they are also
 * synced to local data.
 */
package com.ralbetec.jalnoren.color.manager

import com.jalnoren.app.AppGlobal
import com.jalnoren.net.ApiExceptionHandler
import com.jalnoren.net.cache.RequestKeyBuilder
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.resp.MyPaintsResp
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.data.state.PaintEmptyState
import com.ralbetec.jalnoren.color.data.state.PaintsListUiState
import com.ralbetec.jalnoren.color.util.DataConvertHelper.toMyPublishedCreationItem
import kotlin.random.Random
import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取远端用户的图片数据
 */
internal class LoadUserCreationList(
    private val deviceId: String,
    private val page: Int,
    private val isSelfCreation : Boolean
) : suspend (FlowCollector<ListUiState<MyPublishedCreationItem>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ListUiState<MyPublishedCreationItem>>) {
        collector.emit(ListLoadingState)
        // The key uses the 1-based page and a page size of 50. The same key is used to read the
        // cache and to save page 1.
        val requestKey = RequestKeyBuilder.newBuilder()
            .path("/BabyColour/Paint/UserPaints")
            .param("deviceId", deviceId)
            .param("pageIndex", page.toString())
            .param("pageSize", 50.toString())
            .build()
        // Becomes true only after a non-empty cached list has been emitted.
        var useCache = false

        // Only page 1 is ever saved, so only page 1 reads the cache.
        if (page == 1) {
            // 截取缓存数据
            try {
                CreationManager.cacheSource.loadCache<MyPaintsResp>(requestKey, MyPaintsResp::class.java).getOrNull()?.let { cache ->
                    val cacheItems: List<MyPublishedCreationItem> = cache.paints.map {
                        it.toMyPublishedCreationItem()
                    }
                    CreationManager.updateUserCreationLikeNum(cacheItems)
                    if (cacheItems.isNotEmpty()) {
                        collector.emit(
                            PaintsListUiState(
                                cache.totalLike,
                                cache.paintCount,
                                cache.userInfo,
                                cacheItems,
                                cache.followCount,
                                cache.fansCount,
                                hasFollow = cache.hasFollow,
                                hasCache = true,
                                hasMoreData = true
                            )
                        )
                        useCache = true
                    } else {
                        // An empty cache leaves useCache false, so an offline device still gets
                        // the error state after this one.
                        collector.emit(
                            PaintEmptyState(
                                cache.userInfo,
                                cache.hasFollow,
                                cache.totalLike,
                                cache.followCount,
                                cache.fansCount
                            )
                        )
                    }
                }
            } catch (e : Exception) {
                // A failed cache read is only logged, and loading continues to the network.
                KidsLogUtil.printStackTrace(e, false)
            }
        }

        // With a usable cache the request is still attempted even when offline; its failure is
        // then swallowed in the catch.
        if (!KidsNetUtil.isConnect() && !useCache) {
            collector.emit(
                ListErrorState(BBModuleManager.getContext().getString(R.string.mvp_net_error))
            )
            return
        }

        try {
            // The server page index is one lower; for example, page 1 is sent as 0.
            val response = CommunityRequestManager.requestUserPaints(deviceId, page - 1, pageSize = 50)
            val items: MutableList<MyPublishedCreationItem> =
                response.paints.map {
                    it.toMyPublishedCreationItem()
                }.toMutableList()

            CreationManager.updateUserCreationLikeNum(items)

            var totalCount = response.totalLike
            var fansCount = response.fansCount

            // 在Debug模式下对共享数据加一个误差
            if (KidsAppUtil.isAppTestMode() && AppGlobal.get(AppGlobal.Keys.DebugDiffLikeNum, false)) {
                totalCount += Random.nextInt(1, 1000).toLong()
                fansCount += Random.nextInt(1, 1000).toLong()
            }
            // Only page 1 can produce the empty state. An empty later page emits a list state with
            // no items and hasMoreData false.
            if (page == 1 && items.isEmpty()) {
                collector.emit(
                    PaintEmptyState(response.userInfo, response.hasFollow, totalCount, response.followCount, fansCount)
                )
            } else {
                collector.emit(
                    PaintsListUiState(
                        totalCount,
                        response.paintCount,
                        response.userInfo,
                        items,
                        response.followCount,
                        fansCount,
                        hasFollow = response.hasFollow,
                        false,
                        hasMoreData = response.paints.size == 50
                    )
                )
            }
            if (page == 1) {
                // Saved after emitting, so the next page 1 load can show this response first.
                CreationManager.cacheSource.saveCache(requestKey, response)
            }

            if (isSelfCreation) {
                CreationManager.log("请求用户作品，当前为自身用户，将数据同步到本地缓存")
                // Keyed by paint id; if ids repeat, the last paint wins.
                CreationManager.syncDataToLocal(response.paints.associateBy { it.id })
            }
        } catch (e : Exception) {
            // Catches failures from the request and from emitting, caching or syncing. With a
            // cached list already shown, the failure is dropped silently.
            if (!useCache) {
                collector.emit(
                    ListErrorState(
                        ApiExceptionHandler.parseErrorString(e)
                    )
                )
            }
        }
    }
}
