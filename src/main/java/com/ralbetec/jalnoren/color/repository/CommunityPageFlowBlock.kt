/*
 * Feeds a pager flow with one category's community items, either from the in-memory map in
 * MainCommunityRepository or from the stored cache followed by the network. Both paths put the
 * category's pending upload updates just after the first item. Both write the merged list back to
 * communityDataMap, where later calls read it. On the network path a collector may see Loading,
 * then cached Data, then the fresh result.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.api.NoNetException
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.state.PagerDataState
import kotlinx.coroutines.flow.FlowCollector

/**
 * memoryCache picks the path for the whole call: true only reads and rewrites the in-memory list,
 * while false runs the cache step and then the network step.
 */
internal class CommunityPageFlowBlock(
    private val memoryCache: Boolean,
    private val categoryId: Int
) {

    /**
     * 获取首页社区分类数据
     * @param memoryCache 是否读取内存数据
     * @param categoryId 社区分类id
     */
    suspend operator fun invoke(collector: FlowCollector<PagerDataState<ColorCommunityItem>>) {
        if (memoryCache) {
            //走内存数据
            val array = MainCommunityRepository.communityDataMap[categoryId]?.toMutableList() ?: mutableListOf()
            val uploadUpdateList = MainCommunityRepository.getUploadUpdateList(categoryId)
            if (uploadUpdateList.isNotEmpty()) {
                // The list may hold an upload already (an earlier merge wrote it back): drop that copy first.
                array.removeAll { item -> uploadUpdateList.any { it.creationId == item.creationId } }
                //如果有上传，则插入到第一个
                if (array.size > 1) {
                    // Uploads go in after the first item. With [a, b, c] and uploads [u] the list
                    // becomes [a, u, b, c]. With only [a] it becomes [a, u], and with nothing
                    // cached it is just [u].
                    array.addAll(1, uploadUpdateList)
                } else {
                    array.addAll(uploadUpdateList)
                }
            }
            if (array.isEmpty()) {
                collector.emit(PagerDataState.None)
            } else {
                collector.emit(PagerDataState.MemoryData(array))
            }
            // The list is stored even when it is empty, so the category key is present after None
            // is emitted.
            MainCommunityRepository.communityDataMap[categoryId] = array
            return
        }
        collector.emit(PagerDataState.Loading)
        // This is set only when cached Data was emitted, and it decides below whether a missing
        // connection or a failed request is reported as an error.
        var usedCache = false
        //走缓存数据兜底
        try {
            val cacheData = MainCommunityRepository.loadCommunityCachePageData(categoryId)
            if (cacheData is PagerDataState.Data<ColorCommunityItem>) {
                MainCommunityRepository.communityDataMap[categoryId] = cacheData.data
                //标记是帅选缓存数据，以防出现结果延迟不能正确更新分类
                cacheData.data.firstOrNull()?.itemType = 1
                collector.emit(cacheData)
                usedCache = true
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
        }
        // This returns only when there is neither a connection nor cached data. With cached data
        // the request still runs while offline, and if it fails, the catch below emits nothing.
        if (!KidsNetUtil.isConnect() && !usedCache) {
            collector.emit(PagerDataState.Error(NoNetException(), KidsNetUtil.isConnect()))
            return
        }
        //判断正常请求接口
        try {
            // A result that is not Data skips the merge and the map update, but it is still
            // emitted at the end.
            var result = MainCommunityRepository.requestCommunityPageData(categoryId, null, true)
            if (result is PagerDataState.Data<ColorCommunityItem>) {
                //判断是否有上传更新,有则插入到第一个位置
                val uploadUpdateList = MainCommunityRepository.getUploadUpdateList(categoryId)
                if (uploadUpdateList.isNotEmpty()) {
                    //如果正常请求成功，这个应该是合并处理上传回来的更新信息
                    val array = result.data.toMutableList()
                    val iterator = array.iterator()
                    while (iterator.hasNext()) {
                        val current = iterator.next()
                        for (index in uploadUpdateList.indices) {
                            val creationItem = uploadUpdateList[index]
                            // Items are matched by creationId. The server's copy replaces the
                            // upload entry in place, so the list from getUploadUpdateList is
                            // changed, and each matched item then appears once, at the upload
                            // position.
                            if (current.creationId == creationItem.creationId) {
                                //移除接口请求回来的数据，
                                iterator.remove()
                                //更新本地请求的数据,以防因为时间问题，导致多次请求不能正确更新
                                uploadUpdateList[index] = current
                                break
                            }
                        }
                    }
                    //处理完重复数据后，要把原来本地插入到第一个位置修改的那一项添加到首位
                    if (array.size > 1) {
                        array.addAll(1, uploadUpdateList)
                    } else {
                        array.addAll(uploadUpdateList)
                    }
                    // copy rebuilds the Data state so that the emitted state carries the merged
                    // list instead of the server list.
                    result = result.copy(data = array)
                }
                MainCommunityRepository.communityDataMap[categoryId] = result.data
            }
            collector.emit(result)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            // If cached Data was already emitted, a failed request is only logged, and that cached
            // Data stays the last state the collector received.
            if (!usedCache) {
                //如果之前没有使用缓存,则通知UI真实界面，
                collector.emit(PagerDataState.Error(e, KidsNetUtil.isConnect()))
            }
        }
    }
}
