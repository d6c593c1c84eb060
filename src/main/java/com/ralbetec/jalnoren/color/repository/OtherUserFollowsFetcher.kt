/*
 * Loads one page of the users that another user follows and emits pager states to a collector. It
 * sends Loading first; for page 1 with useCache it then emits the cached list if it is non-empty,
 * keyed by path, userId, pageIndex and the fixed page size 100. Next it requests the page remotely
 * and passes the response or exception to the repository along with that key. Offline with nothing
 * cached, it emits a NoNetException error.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.net.cache.RequestKeyBuilder
import com.jalnoren.utils.KidsNetUtil
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.NoNetException
import com.ralbetec.jalnoren.color.api.resp.FollowUserListResp
import com.ralbetec.jalnoren.color.data.item.CommunityUserItem
import com.ralbetec.jalnoren.color.data.state.CommunityUserDataState
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取其他用户的关注用户
 */
class OtherUserFollowsFetcher(
    private val userId: Int,
    private val pageIndex: Int,
    private val repository: CommunityUserRepository,
    private val useCache: Boolean,
) {
    suspend operator fun invoke(collector: FlowCollector<PagerDataState<CommunityUserItem>>) {
        val key = RequestKeyBuilder.newBuilder()
            .path("/BabyColour/UserFollow/OtherFollows")
            .param("userId", userId.toString())
            .param("pageIndex", pageIndex.toString())
            .param("pageSize", "100")
            .build()
        collector.emit(PagerDataState.Loading)
        var hasCache = false
        if (pageIndex == 1 && useCache) {
            val cacheResult = repository.cacheSource.loadCache<FollowUserListResp>(key!!, FollowUserListResp::class.java)
            cacheResult.onSuccess { resp ->
                val dataList = resp.dataList
                if (dataList.isNotEmpty()) {
                    hasCache = true
                    collector.emit(
                        CommunityUserDataState(
                            dataList.map { CommunityUserItem.of(it) },
                            0,
                            true,
                            false
                        )
                    )
                }
            }
        }
        // Showing a cached list lets the request run even without a connection, so a failure
        // reaches emitRemoteException rather than the NoNetException branch.
        if (KidsNetUtil.isConnect() || hasCache) {
            try {
                // The server page is zero-based, so pageIndex 1 is sent as 0.
                val resp = CommunityRequestManager.getUserFollows(userId, pageIndex - 1)
                repository.emitRemote(collector, key!!, pageIndex, resp)
            } catch (e: Exception) {
                repository.emitRemoteException(collector, e, key!!)
            }
        } else {
            collector.emit(
                PagerDataState.Error(
                    NoNetException(),
                    KidsNetUtil.isConnect(),
                )
            )
        }
    }
}
