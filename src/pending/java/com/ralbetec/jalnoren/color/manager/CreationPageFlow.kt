/*
 * Emits list UI states for one 50-item page of the user's published creations, combining a local
 * database cache with a remote request. Page 1 is first shown from the cache. The server page is
 * then synced into the database, and only if that sync returns true is the same page re-read from
 * the database and emitted again. Displayed items always come from the database, never directly
 * from the response, and errors become error states unless cached data is already on screen.
 */
package com.ralbetec.jalnoren.color.manager

import com.jalnoren.app.AppGlobal
import com.ralbetec.jalnoren.color.util.DataConvertHelper.toCreationItem
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem
import com.ralbetec.jalnoren.color.data.state.ListDataState
import com.ralbetec.jalnoren.color.data.state.ListEmptyState
import com.ralbetec.jalnoren.color.data.state.ListErrorState
import com.ralbetec.jalnoren.color.data.state.ListLoadingState
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.util.DataConvertHelper
import kotlin.random.Random
import kotlinx.coroutines.flow.FlowCollector

/**
 * 分页拉取并发射我的作品 UI 事件。
 */
internal suspend fun FlowCollector<ListUiState<MyPublishedCreationItem>>.emitCreationPage(
    page: Int
) {
    emit(ListLoadingState)
    // Pages are 1-based: page 1 reads rows 0–49, and page 3 starts at offset 100.
    val offset = (page - 1) * 50
    // Set once the first page has been shown from the local cache; errors are then not emitted.
    var hasLocalData = false

    // Only the first page is shown from the cache before the network; later pages wait for the
    // server.
    if (page == 1) {
        try {
            val entities =
                CreationManager.creationDao.getPage(50, offset)
            if (entities.isNotEmpty()) {
                hasLocalData = true
                val items = entities.map { it.toCreationItem() }
                // A full page of 50 cached rows means more may follow, and isAllLocalData marks
                // this emission as coming only from the cache.
                emit(
                    ListDataState(
                        items = items,
                        hasMore = entities.size == 50,
                        isAllLocalData = true
                    )
                )
                // Like-count failures are caught here so that hasLocalData stays true for the page
                // already emitted.
                try {
                    CreationManager.updateSelfCreationLikeNum(items)
                    if (KidsAppUtil.isAppTestMode()) {
                        CreationManager.log(
                            "本地缓存作品数据 => %s",
                            entities.associate { it.creationId to it.likeNum }
                        )
                    }
                } catch (e: Exception) {
                    KidsLogUtil.printStackTrace(e, false)
                }
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
    }

    // When offline with cached data, the code still reaches the request, and its failure is only
    // logged.
    if (!KidsNetUtil.isConnect() && !hasLocalData) {
        emit(
            ListErrorState(BBModuleManager.getContext().getString(R.string.mvp_net_error))
        )
        return
    }

    val syncNeeded = try {
        // The server index is zero-based, so page 1 is requested as 0 with size 50.
        val data = CommunityRequestManager.requestMyPaints(
            page - 1,
            50
        )
        // If ids repeat, associateBy keeps the last item for each id.
        val publishedItems = data.paints.associateBy { it.id }
        CreationManager.syncDataToLocal(publishedItems)
    } catch (e: Exception) {
        KidsLogUtil.printStackTrace(e, false)
        if (!hasLocalData) {
            emit(ListErrorState(e.message ?: "error"))
        }
        false
    }

    // A false result, including one from a failed request, ends the flow on whatever state was
    // last emitted.
    if (!syncNeeded) {
        CreationManager.log("不需要同步数据到本地，结束")
        return
    }

    try {
        // Re-reads the same offset so the list reflects the rows just synced.
        val list = CreationManager.creationDao.getPage(
            50,
            offset
        )
        // An empty page replaces any cached data that was shown earlier.
        if (list.isEmpty()) {
            emit(ListEmptyState.of())
            return
        }
        if (KidsAppUtil.isAppTestMode()) {
            CreationManager.log(
                "重新获取本地缓存作品数据 => %s",
                list.associate { it.creationId to it.likeNum }
            )
        }
        val hasMore = list.size == 50
        val items = list.map { it.toCreationItem() }
        CreationManager.updateSelfCreationLikeNum(items)
        // With this test-mode flag set, each like count gets a random 1–999 added, because the
        // upper bound of nextInt is exclusive.
        if (KidsAppUtil.isAppTestMode() && AppGlobal.get(AppGlobal.Keys.DebugDiffLikeNum, false)) {
            val diffItems = items.map { item ->
                item.copy(likeNum = item.likeNum + Random.nextInt(1, 1000))
            }
            emit(
                ListDataState(
                    items = diffItems,
                    hasMore = hasMore
                )
            )
            return
        }
        emit(ListDataState(items = items, hasMore = hasMore))
    } catch (e: Exception) {
        // This failure is not logged; it is dropped when cached data was shown, and otherwise
        // emitted with "error" as the fallback message.
        if (!hasLocalData) {
            emit(ListErrorState(e.message ?: "error"))
        }
    }
}
