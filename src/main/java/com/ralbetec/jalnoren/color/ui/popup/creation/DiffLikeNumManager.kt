/*
 * Tracks like and fan counts before and after a refresh so that increases can be shown as "+n".
 * Callers fill oldLikeNum through the setOld* methods and newLikeNum through the setNew* methods.
 * Then calculateDiff records each positive increase in updateLikeNum and posts a
 * CreationLikeNumEvent that says whether any are pending. While an entry is pending, the text
 * getters show the old value. notifyUpdateLikeNum posts a copy of the pending map, and
 * clearUpdateLikeNum drops one entry. release empties all three maps.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.ralbetec.jalnoren.color.data.event.CreationItemLikeNumEvent
import com.ralbetec.jalnoren.color.data.event.CreationLikeNumEvent
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem
import com.ralbetec.jalnoren.color.util.CommunityHelper

/**
 * Description: 比较创作点赞数
 */
object DiffLikeNumManager {
    /** 用户总粉丝数 Key */
    const val TOTAL_FANS_NUM_KEY = "user_total_fans_num"
    /** 用户总点赞数 Key */
    const val TOTAL_LIKE_NUM_KEY = "user_total_like_num"

    /**
     * Baseline counts, keyed by creation id or by one of the TOTAL_* keys; clearUpdateLikeNum and
     * release remove entries.
     */
    private val oldLikeNum = mutableMapOf<String, Long>()
    private val newLikeNum = mutableMapOf<String, Long>()
    /**
     * Pending increases stored as "+diff" strings; a key here makes the getters and getValue use
     * the cached old count.
     */
    private val updateLikeNum = mutableMapOf<String, String>()

    /**
     * 计算差异
     */
    fun calculateDiff() {
        // Only keys present in both maps are compared, so a key that exists only in newLikeNum is
        // never reported.
        oldLikeNum.forEach { oldPair ->
            val creationId = oldPair.key
            val oldValue = oldPair.value ?: 0L
            newLikeNum[creationId]?.let { newValue ->
                val diffValue = newValue - oldValue
                // Only increases count: old 5 and new 8 stores "+3", while old 8 and new 5, or
                // equal values, store nothing; entries left from earlier calls stay in the map.
                if (diffValue > 0) {
                    KidsLogUtil.d(KidsLogTag.Community, "【作品更新】计算Diff %s => Old =%s, New = %s, Diff = %s", creationId, oldValue, newValue, diffValue)
                    updateLikeNum[creationId] = "+$diffValue"
                }
            }
        }
        // The flag covers every pending entry, including ones from earlier calls that have not
        // been cleared yet.
        KidsRxBus.post(CreationLikeNumEvent(updateLikeNum.isNotEmpty()))
    }

    /**
     * 清除已更新的
     */
    fun clearUpdateLikeNum(creationId: String) {
        KidsLogUtil.d(KidsLogTag.Community, "【作品更新】动画完成，清除 %s", creationId)
        updateLikeNum.remove(creationId)
        // Removing the baseline as well stops the next calculateDiff from adding this id again.
        oldLikeNum.remove(creationId)
    }

    /**
     * 获取可用的点赞数文案，可能是缓存的旧数据
     */
    fun getAvailableLikeNumText(item: MyPublishedCreationItem): String {
        val likeNum = item.getNewLikeNum()
        var showLikeNum = likeNum
        // While an increase is pending, the cached old count is shown instead of the item's new
        // one; with no old entry the new count is kept.
        if (updateLikeNum.contains(item.creationId)) {
            KidsLogUtil.d(KidsLogTag.Community, "【作品更新】存在更新的值 %s => %s", item.creationId, updateLikeNum[item.creationId])
            oldLikeNum[item.creationId]?.let {
                showLikeNum = it
            }
        }
        return CommunityHelper.getCommunityLikeCountString(showLikeNum, false)
    }

    /**
     * 获取可用的粉丝数文案，可能是缓存的旧数据
     */
    fun getTotalFansNumText(fansNum: Long, isFollowed: Boolean = false): String {
        var showFansNum = fansNum
        if (updateLikeNum.contains(TOTAL_FANS_NUM_KEY)) {
            KidsLogUtil.d(KidsLogTag.Community, "【作品更新】存在更新的值 %s => %s", TOTAL_FANS_NUM_KEY, updateLikeNum[TOTAL_FANS_NUM_KEY])
            oldLikeNum[TOTAL_FANS_NUM_KEY]?.let {
                showFansNum = it
            }
        }
        return CommunityHelper.getCommunityLikeCountString(showFansNum, isFollowed)
    }

    /**
     * 获取可用的点赞数文案，可能是缓存的旧数据
     */
    fun getTotalLikeNumText(totalLikeNum: Long, isFollowed: Boolean = false): String {
        var showLikeNum = totalLikeNum
        if (updateLikeNum.contains(TOTAL_LIKE_NUM_KEY)) {
            KidsLogUtil.d(KidsLogTag.Community, "【作品更新】存在更新的值 %s => %s", TOTAL_LIKE_NUM_KEY, updateLikeNum[TOTAL_LIKE_NUM_KEY])
            oldLikeNum[TOTAL_LIKE_NUM_KEY]?.let {
                showLikeNum = it
            }
        }
        return CommunityHelper.getCommunityLikeCountString(showLikeNum, isFollowed)
    }

    /**
     * 获取差异值
     */
    fun getValue(creationId: String): Pair<Int, Int> {
        // Returns (old, new) only while an increase is pending, with 0 for a missing side;
        // otherwise it returns (0, 0). Long values are narrowed with toInt.
        if (updateLikeNum.containsKey(creationId)) {
            return Pair(oldLikeNum[creationId]?.toInt() ?: 0, newLikeNum[creationId]?.toInt() ?: 0)
        } else {
            return Pair(0, 0)
        }
    }

    /**
     * 通知Item更新点赞数
     */
    fun notifyUpdateLikeNum() {
        // With nothing pending, no CreationItemLikeNumEvent is posted at all.
        if (updateLikeNum.isEmpty()) return
        KidsLogUtil.d(KidsLogTag.Community, "【作品更新】通知Item动画更新，数量 = %s", updateLikeNum.size)
        // The HashMap copy keeps later removals by clearUpdateLikeNum out of the posted map.
        KidsRxBus.post(CreationItemLikeNumEvent(HashMap(updateLikeNum)))
    }

    /**
     * 释放
     */
    fun release() {
        oldLikeNum.clear()
        newLikeNum.clear()
        updateLikeNum.clear()
    }

    /**
     * 设置新粉丝数
     */
    fun setNewFansNum(fansNum: Long) {
        KidsLogUtil.d(KidsLogTag.Community, "【作品更新】解析新数据，粉丝Total = %s", fansNum)
        newLikeNum[TOTAL_FANS_NUM_KEY] = fansNum
    }

    /**
     * 设置新点赞数
     */
    fun setNewLikeNum(items: List<MyPublishedCreationItem>) {
        KidsLogUtil.d(KidsLogTag.Community, "【作品更新】解析新数据，数量 = %s", items.size)
        items.forEach {
            // Items with remainTime <= 0 get no new value, so calculateDiff never reports them.
            if (it.remainTime <= 0) return@forEach
            newLikeNum[it.creationId] = it.likeNum
        }
    }

    /**
     * 设置旧粉丝数
     */
    fun setOldFansNum(fansNum: Long) {
        KidsLogUtil.d(KidsLogTag.Community, "【作品更新】解析旧数据，粉丝 Total = %s", fansNum)
        oldLikeNum[TOTAL_FANS_NUM_KEY] = fansNum
    }

    /**
     * 设置旧点赞数
     */
    fun setOldLikeNum(items: List<MyPublishedCreationItem>) {
        KidsLogUtil.d(KidsLogTag.Community, "【作品更新】解析旧数据，数量 = %s", items.size)
        items.forEach {
            // Unlike setNewLikeNum, this stores every item whatever its remainTime.
            oldLikeNum[it.creationId] = it.likeNum
        }
    }

    /**
     * 设置旧点赞数
     */
    fun setOldLikeNum(totalLikeNum: Long) {
        KidsLogUtil.d(KidsLogTag.Community, "【作品更新】解析旧数据，Total = %s", totalLikeNum)
        oldLikeNum[TOTAL_LIKE_NUM_KEY] = totalLikeNum
    }

    /**
     * 设置新点赞数
     */
    fun setNewLikeNum(totalLikeNum: Long) {
        KidsLogUtil.d(KidsLogTag.Community, "【作品更新】解析新数据，Total = %s", totalLikeNum)
        newLikeNum[TOTAL_LIKE_NUM_KEY] = totalLikeNum
    }

}
