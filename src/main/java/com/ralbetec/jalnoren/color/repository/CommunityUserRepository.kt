/*
 * Builds the fan and follow list flows for the current user and for other users. Each flow runs a
 * fetcher on Dispatchers.IO and passes it this repository, which holds the shared cache and the
 * two emit helpers. emitRemote turns a response into Empty or a data page, and caches first pages.
 * emitRemoteException turns a failure into Empty or Error.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.api.resp.ICommunityUserListResp
import com.ralbetec.jalnoren.color.data.item.CommunityUserItem
import com.ralbetec.jalnoren.color.data.state.CommunityUserDataState
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import com.ralbetec.jalnoren.network.exception.NoDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 社区用户列表（我的/他人的关注与粉丝），分页大小 100，第一页带缓存
 */
class CommunityUserRepository {

    /**
     * Shared by all four list flows. emitRemote writes only page-1 responses into it.
     */
    internal val cacheSource = NetCacheSource()

    /**
     * @param pageIndex 从 1 开始的页码
     * @param useCache 第一页是否先展示缓存
     */
    fun getMyFans(pageIndex: Int, useCache: Boolean = true): Flow<PagerDataState<CommunityUserItem>> = flow {
        MyFansFetcher(pageIndex, this@CommunityUserRepository, useCache)(this)
    }.flowOn(Dispatchers.IO)

    fun getUserFans(userId: Int, pageIndex: Int, useCache: Boolean = true): Flow<PagerDataState<CommunityUserItem>> = flow {
        OtherUserFansFetcher(userId, pageIndex, this@CommunityUserRepository, useCache)(this)
    }.flowOn(Dispatchers.IO)

    fun getMyFollows(pageIndex: Int, useCache: Boolean = true): Flow<PagerDataState<CommunityUserItem>> = flow {
        MyFollowsFetcher(pageIndex, this@CommunityUserRepository, useCache)(this)
    }.flowOn(Dispatchers.IO)

    fun getUserFollows(userId: Int, pageIndex: Int, useCache: Boolean = true): Flow<PagerDataState<CommunityUserItem>> = flow {
        OtherUserFollowsFetcher(userId, pageIndex, this@CommunityUserRepository, useCache)(this)
    }.flowOn(Dispatchers.IO)

    /**
     * 发出接口结果；第一页写入缓存
     */
    suspend fun emitRemote(
        collector: FlowCollector<PagerDataState<CommunityUserItem>>,
        key: String,
        pageIndex: Int,
        resp: ICommunityUserListResp,
    ) {
        // The cache is written before the empty check, so an empty first page also replaces the
        // cached one.
        if (pageIndex == 1) {
            cacheSource.saveCache(key, resp)
        }
        val dataList = resp.dataList
        if (dataList.isEmpty()) {
            collector.emit(PagerDataState.Empty)
            return
        }
        // The last argument is true only for a full page. With 100 entries another page may
        // follow, while 99 or fewer means this was the last page.
        collector.emit(
            CommunityUserDataState(
                dataList.map { CommunityUserItem.of(it) },
                resp.total,
                false,
                dataList.size >= PAGE_SIZE
            )
        )
    }

    /**
     * 接口失败
     */
    suspend fun emitRemoteException(
        collector: FlowCollector<PagerDataState<CommunityUserItem>>,
        e: Exception,
        key: String,
    ) {
        // An empty page ends in NoDataException: the end of the list, not an error.
        if (e is NoDataException) {
            collector.emit(PagerDataState.Empty)
            return
        }
        KidsLogUtil.printStackTrace(e, false)
        KidsLogUtil.releaseLogI("社区用户列表请求失败: $key")
        // Other failures are logged with the request key and emitted as Error. The error carries
        // whether the device is connected at this moment.
        collector.emit(PagerDataState.Error(e, KidsNetUtil.isConnect()))
    }

    companion object {
        private const val PAGE_SIZE = 100
    }
}
