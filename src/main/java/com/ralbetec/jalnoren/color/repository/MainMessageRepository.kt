/*
 * Serves the community message list by combining a locally persisted cache with remote pages, and
 * also works out new-message counts and fetches new-fan prompts. firstRequestMessageData may emit
 * the sorted cache first, then fetches the newest page, replaces the in-memory cache with it and
 * persists it. loadMoreMessageData and refreshMessageData both go through messageDataList, which
 * relies on the gLastMessageTime cursor that requestRemoteData updates, so loading more only works
 * after a remote page has set that cursor. cacheMessageItems is shared by the cache read and write
 * paths and is written back to storage as a whole. The count and new-fan calls gate themselves by
 * time windows kept with KidsOnce and KidsSpUtil.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.mmkvCoroutineContext
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.resp.MessageNewResp
import com.ralbetec.jalnoren.color.api.resp.NewFansMsgResp
import com.ralbetec.jalnoren.color.data.item.MessageDataItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import com.ralbetec.jalnoren.network.exception.NoDataException
import jonathanfinerty.once.KidsOnce
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArraySet

/**
 * @Description: 社区消息数据仓库
 */
class MainMessageRepository {

    // 最后一条消息的更新时间，用于加载更多
    private var gLastMessageTime: Long = 0L
    /**
     * Used both as the request size and as the "has more" threshold: a page of 12 counts as full
     * and allows loading more, while a page of 11 does not.
     */
    private val pageSize = 12
    /**
     * Because this is a set, an item equal to one it already holds is not added again. It keeps
     * growing across loads until firstRequestMessageData clears it.
     */
    private val cacheMessageItems = CopyOnWriteArraySet<MessageDataItem>()
    /**
     * Holds the last non-null response from newMessageData and is returned when the server gives
     * nothing.
     */
    private var lastNewMessageData: MessageNewResp? = null

    /**
     * 获取本地的消息缓存数据
     *
     */
    private fun getLocalCacheData(): PagerDataState<MessageDataItem> {
        val rawData: MutableList<MessageDataItem> = KidsSpUtil.get(
            SpKeyColor.LocalMessageCacheData, object : TypeToken<MutableList<MessageDataItem>>() {}.type
        )
        if (rawData.isEmpty()) {
            return PagerDataState.Empty
        }
        // Cache is shown in descending updateTime order.
        val messageList = rawData.sortedByDescending {
            it.updateTime
        }
        // Puts the cached items back into the in-memory set, so a later saveCacheData writes them
        // out together with newly fetched pages.
        cacheMessageItems.addAll(messageList)
        // The second argument is true here and false in requestRemoteData, which marks the data as
        // coming from the cache. "Has more" is judged from the stored list size against pageSize.
        return PagerDataState.Data(
            messageList,
            true,
            rawData.size >= pageSize
        )
    }

    /**
     * 获取消息列表数据
     * @param lastMessageTime 上一次消息的更新时间，用于拉取更多的决策
     */
    private fun messageDataList(lastMessageTime: Long): Flow<PagerDataState<MessageDataItem>> = flow {
        // When offline, an Error is emitted with no Loading state before it.
        if (!KidsNetUtil.isConnect()) {
            emit(PagerDataState.Error(NoDataException(), true))
            return@flow
        }
        emit(PagerDataState.Loading)
        try {
            // Besides returning the page, this call moves gLastMessageTime forward when the page
            // is not empty.
            val responseData = requestRemoteData(lastMessageTime, pageSize)
            emit(responseData)
            // 保存数据到本地缓存
            if (responseData is PagerDataState.Data) {
                // New pages are added to the existing cache set rather than replacing it.
                saveCacheData(responseData.data)
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            emit(PagerDataState.Error(e))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 网络请求查询消息列表远程数据
     *
     */
    private suspend fun requestRemoteData(
        lastMessageTime: Long,
        count: Int
    ): PagerDataState<MessageDataItem> {
        return try {
            val response = CommunityRequestManager.messageList(lastMessageTime, count)
            // An empty page returns before the cursor update, so gLastMessageTime keeps its
            // previous value.
            if (response.msgList.isEmpty()) {
                return PagerDataState.Empty
            }
            // 保存最后一条消息的更新时间，用于拉取更多
            gLastMessageTime = response.msgList.last().updateTime
            // For example, 12 items returned gives hasMore true, and 5 items gives false.
            PagerDataState.Data(
                response.msgList,
                false,
                response.msgList.size >= pageSize
            )
        } catch (e: NoDataException) {
            // Only NoDataException becomes Empty here; other exceptions reach the caller.
            PagerDataState.Empty
        }
    }

    /**
     * 保存消息数据到本地
     *
     * @param messageList 消息数据列表
     */
    private fun saveCacheData(
        messageList: List<MessageDataItem>
    ) {
        cacheMessageItems.addAll(messageList)
        // The whole set is copied into a list and stored each time, so the stored cache always
        // matches the in-memory set.
        KidsSpUtil.set(
            SpKeyColor.LocalMessageCacheData,
            ArrayList(cacheMessageItems)
        )
    }

    /**
     * 请求消息总数接口，与本地保存的消息总数比较，得出新增的消息数量，并保存最新的消息总数
     *
     */
    suspend fun calculateDiffMessage(force: Boolean): Int = withContext(Dispatchers.IO) {
        try {
            // Passing force skips the five-minute window that markMessageNewPopDelay starts.
            if (!force && messageCountInterrupt()) {
                // 拦截消息数请求，指定时间内不请求
                KidsLogUtil.d(
                    KidsLogTag.Community,
                    "【消息数】停止请求，当前处理个人中心返回的5分钟时间内"
                )
                return@withContext 0
            }
            // 获取服务端的消息总数
            val remoteTotalCount = CommunityRequestManager.messageCount().totalLike
            // 获取本地消息总数
            val localTotalCount: Int = KidsSpUtil.get(SpKeyColor.MessageTotalCount, object : TypeToken<Int>() {}.type)
            // 消息总数差值
            val diffMessageCount = remoteTotalCount - localTotalCount
            KidsLogUtil.d(
                KidsLogTag.Community,
                "【消息数】remote = %s, local = %s, diff = %s",
                remoteTotalCount,
                localTotalCount,
                diffMessageCount
            )
            // 将服务其中的数量进行保存
            KidsSpUtil.set(SpKeyColor.MessageTotalCount, remoteTotalCount)
            // The remote count is already saved before this check, so the next call compares
            // against it. For example, with local 0, remote 30 and an older install version, 30 is
            // stored and 0 is returned.
            if (KidsAppUtil.getInstallVersionCode() < KidsAppUtil.getAppVersionCode() && localTotalCount == 0) {
                // 低版本升级数据同步，本地消息总数为 0，大于该版本安装版本，意味没有安装该版本之前得消息记录，不需要处理路由消息数
                return@withContext 0
            }
            // A zero or negative difference falls through to 0. For example, remote 40 and local
            // 35 returns 5.
            if (diffMessageCount > 0) {
                return@withContext diffMessageCount
            }
        } catch (e: Exception) {
            // Any failure returns 0. If the failure happens before the save, the stored total
            // stays unchanged.
            KidsLogUtil.printStackTrace(e, false)
        }
        return@withContext 0
    }

    /**
     * @param loadCache 是否先展示本地缓存数据
     * 获取消息首页的数据，同时将最新消息的更新时间进行保存
     * @return Flow<PagerDataState<MessageDataItem>>
     */
    fun firstRequestMessageData(loadCache: Boolean): Flow<PagerDataState<MessageDataItem>> = flow {
        // 是否已经是展示过缓存
        var hasToShowCacheData = false
        // Loading is always emitted first, even when cached data follows straight after.
        emit(PagerDataState.Loading)
        if (loadCache) {
            try {
                val localCacheData = getLocalCacheData()
                if (localCacheData is PagerDataState.Data) {
                    emit(localCacheData)
                    hasToShowCacheData = true
                }
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
                // A broken cache read does not stop the remote request; it only means later empty
                // or error results are still shown.
                hasToShowCacheData = false
            }
        }
        try {
            // Cursor 0 requests the newest page and also resets gLastMessageTime from the result.
            val responseData = requestRemoteData(0, pageSize)
            // The first item's updateTime is stored as MessageMaxUpdateTime, which
            // requestMessageNewData reads later. Clearing the set first means the persisted cache
            // becomes this page only.
            if (responseData is PagerDataState.Data) {
                // 存储最新的更新时间
                KidsSpUtil.set(SpKeyColor.MessageMaxUpdateTime, responseData.data.first().updateTime)
                // 清理历史数据
                cacheMessageItems.clear()
                // 保存缓存
                saveCacheData(responseData.data)
            }

            // 避免缓存已经展示过且远程数据空的时候再次展示
            if (responseData is PagerDataState.Empty && hasToShowCacheData) {
                // Ending here leaves the cached list on screen instead of replacing it with an
                // empty state.
                return@flow
            } else {
                emit(responseData)
            }

        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            // Once the cache has been shown, a remote failure is only logged.
            if (!hasToShowCacheData) {
                emit(PagerDataState.Error(e))
            }
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 社区消息首页加载更多
     *
     * @return Flow<PagerDataState<MessageDataItem>>
     */
    fun loadMoreMessageData(): Flow<PagerDataState<MessageDataItem>> = messageDataList(gLastMessageTime)

    /**
     * 刷新社区消息首页
     *
     * @return Flow<PagerDataState<MessageDataItem>>
     */
    fun refreshMessageData(): Flow<PagerDataState<MessageDataItem>> = messageDataList(0)

    /**
     * 社区消息最新数据，服务端无返回时使用上一次请求保存的数据
     * @param doActionNow 是否需要立即执行
     *
     * @return MessageNewResp?
     */
    suspend fun requestMessageNewData(doActionNow: Boolean): MessageNewResp? {
        // The stored maximum update time is read on the dedicated mmkv coroutine context.
        val maxUpdateTime: Long = withContext(mmkvCoroutineContext) {
            KidsSpUtil.get<Long>(SpKeyColor.MessageMaxUpdateTime, object : TypeToken<Long>() {}.type)
        }
        val response = CommunityRequestManager.newMessageData(maxUpdateTime, doActionNow)
        if (response != null) {
            // 服务端返回 null 情况会使用上一次返回保存的数据
            lastNewMessageData = response
        }
        // This can still be null if no call has ever returned a non-null response.
        return lastNewMessageData
    }

    /**
     *【社区-新粉丝消息】获取自运营新粉丝消息
     * 距离上次展示不足限制间隔时不发起请求
     * @return NewFansMsgResp?
     */
    suspend fun requestNewFansMsg(): NewFansMsgResp? = withContext(Dispatchers.Default) {
        try {
            val last6HourExposure = SpKeyColor.lastNewFansPopupShowTime
            val currentTime = System.currentTimeMillis()
            // For example, if the prompt was last shown 2 hours ago, that is under the 6-hour
            // limit and null is returned without any request.
            val lastExposureDuration = (currentTime - last6HourExposure).milliseconds
            val limitDuration = if (KidsAppUtil.isAppTestMode()) {
                // 测试模式下缩短为5分钟
                5.minutes
            } else {
                6.hours
            }
            KidsLogUtil.d(
                KidsLogTag.Community,
                "【新粉丝消息】距离上次展示时间 = %s 限制间隔 = %s",
                lastExposureDuration,
                limitDuration
            )
            if (lastExposureDuration < limitDuration) {
                return@withContext null
            }
            // 上次请求的时间戳
            val lastRequestTime: Long = KidsSpUtil.get(SpKeyColor.NewFansLastRequestTime, object : TypeToken<Long>() {}.type)
            // The request timestamp is recorded only when this call returns without throwing, and
            // it is recorded whatever the result holds.
            return@withContext CommunityRequestManager.newFansCountMsg(lastRequestTime)
                .apply {
                    KidsLogUtil.d(KidsLogTag.Community, "【新粉丝消息】请求结果 = %s", this)
                    // 触发接口的结果，需要将时间戳记录，下次请求的时候使用
                    KidsSpUtil.set(SpKeyColor.NewFansLastRequestTime, System.currentTimeMillis())
                }
        } catch (e: Exception) {
            // Errors are logged and the function returns null.
            KidsLogUtil.printStackTrace(e, false)
        }
        return@withContext null
    }

    companion object {

        /**
         * This is the KidsOnce key; messageCountInterrupt treats it as done for 300000 ms, which
         * is 5 minutes, after each markDone.
         */
        private const val MESSAGE_NEW_INTERRUPT_TAG = "MessageNewInterrupt"

        /**
         * 是否需要拦截消息数请求（标记后5分钟内拦截）
         *
         */
        private fun messageCountInterrupt(): Boolean =
            KidsOnce.beenDone(MESSAGE_NEW_INTERRUPT_TAG, 300000L)

        /**
         * 标记消息数请求延迟，5分钟内不再请求消息总数
         *
         */
        fun markMessageNewPopDelay() {
            KidsLogUtil.d(KidsLogTag.Community, "【消息数】标记下次请求消息变化延迟 5分钟")
            // This starts the window, so calculateDiffMessage(false) returns 0 until the window
            // has passed.
            KidsOnce.markDone(MESSAGE_NEW_INTERRUPT_TAG)
        }
    }
}
