package com.ralbetec.jalnoren.color.repository

import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.CommunityLikeEvent
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.delete
import com.jalnoren.utils.sp.hasKey
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.manager.CreationManager
import kotlin.jvm.internal.Ref

/**
 * 点赞操作者
 * @param creationId 作品ID
 * @param newLikeState 新点赞状态
 * @param likeCount 点赞数
 * @param isFromFollow 点赞是否来自于关注列表
 */
internal class CreationLikeUpdater(
    private val creationId: String,
    private val newLikeState: Boolean,
    private val likeCount: Ref.LongRef,
    private val isFromFollow: Boolean
) {


    /**
     * 点赞操作
     */
    suspend operator fun invoke() {
        //再加一个防重复机制，以防客户端发生点赞反复快点多次，导致最后结果不一致
        val key = "${creationId}_$newLikeState"
        // The key pairs the id with the target state, so a repeated like is skipped while the
        // opposite action still goes through; the event is still posted to resync the UI.
        if (SpKeyColor.CommunityDupLickState.hasKey(key)) {
            KidsLogUtil.releaseLogI("$key 存在，不重复请求")
            KidsRxBus.post(CommunityLikeEvent(creationId, newLikeState, likeCount.element))
            return
        }
        // The key is stored before the request and removed here only on exception, so a
        // non-success response keeps it. The opposite action's key is dropped, so that action can
        // be sent again later.
        KidsSpUtil.set(SpKeyColor.CommunityDupLickState, key, newLikeState)
        SpKeyColor.CommunityDupLickState.delete("${creationId}_${!newLikeState}")
        try {
            val response = CommunityRequestManager.creationLike(creationId, newLikeState, isFromFollow)
            // A non-success response or null data ends here with no rollback and no event.
            if (!response.isSuccess) return
            //更新点赞数量
            val creationLikeResp = response.data ?: return
            // The event is posted only when the server count differs from the count passed in.
            var isEmpty = true
            if (likeCount.element != creationLikeResp.likeNum) {
                //点赞数量有变化，不为空
                isEmpty = false
            }
            // likeCount is a shared Ref, so the caller sees the server count after this returns.
            likeCount.element = creationLikeResp.likeNum
            //同步更新本地数据,本地已经点赞取消点赞，只是server可能被后台更改过数据
            //更新缓存数据
            MainCommunityRepository.communityDataMap.asSequence()
                .flatMap { it.value.asSequence() }
                .filter { it.creationId == creationId }.forEach {
                    it.isLike = newLikeState
                    it.likeCount = creationLikeResp.likeNum
                }
            MainCommunityRepository.communityDataExtraMap[creationId]?.apply {
                isLike = newLikeState
                likeCount = creationLikeResp.likeNum
            }
            //更新我的作品某一项
            CreationManager.updateCreationLikeNum(creationId, creationLikeResp.likeNum)
            if (!isEmpty) {
                //点赞数量有变化，通知点赞数量变化
                KidsRxBus.post(CommunityLikeEvent(creationId, newLikeState, likeCount.element))
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            SpKeyColor.CommunityDupLickState.delete(key)
            //如果报异常，则回滚本地数据
            val revertLikeState = !newLikeState
            //更新本地数据
            MainCommunityRepository.communityDataMap.asSequence()
                .flatMap { it.value.asSequence() }
                .filter { it.creationId == creationId }.forEach {
                    it.isLike = revertLikeState
                    // Undoing an unlike adds one and undoing a like removes one, so a like that
                    // raised 10 to 11 goes back to 10.
                    if (!newLikeState) {
                        it.likeCount = it.likeCount + 1
                    } else {
                        it.likeCount = it.likeCount - 1
                    }
                    // The Ref ends with the last matching value; the extra map entry and then
                    // CreationManager can overwrite it.
                    likeCount.element = it.likeCount
                }
            MainCommunityRepository.communityDataExtraMap[creationId]?.apply {
                isLike = revertLikeState
                if (!newLikeState) {
                    likeCount += 1
                } else {
                    likeCount -= 1
                }
                this@CreationLikeUpdater.likeCount.element = likeCount
            }
            //更新我的作品某一项
            val likeNum = CreationManager.getLikeNumOrElse(creationId, -1)
            // -1 means CreationManager has no count for this creation, and the Ref keeps the value
            // from the maps. Its count is not changed before the request, so it is restored as is.
            if (likeNum != -1L) {
                likeCount.element = likeNum
                CreationManager.tempUpdateLikeNum(creationId, likeCount.element)
            }
            CreationManager.updateUserCreationLikeNum(creationId, likeCount.element)
            // The reverted state is saved, so stored state matches the rollback.
            KidsSpUtil.set(SpKeyColor.CommunityLickState, creationId, revertLikeState)
            KidsRxBus.post(CommunityLikeEvent(creationId, revertLikeState, likeCount.element))
        }
    }

}
