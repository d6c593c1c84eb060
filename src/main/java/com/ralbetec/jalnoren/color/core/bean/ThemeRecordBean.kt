/*
 * Keeps a theme's drawing previews and answers queries over them: the least-progressed unfinished
 * one, the most recently updated one, lookup and removal by drawId, and newest-first order. Each
 * method reads or changes canvasPreviewList itself, so the sort in getRecordListDesc reorders the
 * list that every other caller sees.
 */
package com.ralbetec.jalnoren.color.core.bean

import android.text.TextUtils
import androidx.annotation.Keep
import com.jalnoren.utils.log.KidsLogUtil

@Keep
data class ThemeRecordBean(
    val themId: String,
    val canvasPreviewList: MutableList<CanvasPreviewRecordBean>,
    val version: String = "0",
) {
    /**
     * 获取绘画过程中未完成最少进度的那个画作
     */
    fun getUnCompleteRecord(): CanvasPreviewRecordBean? {
        var tempRecord: CanvasPreviewRecordBean? = null
        // Only records below 0.7 qualify, and each lower one replaces the candidate. With
        // progresses 0.9, 0.5 and 0.3, the 0.3 record is returned; if none is below 0.7, the
        // result is null.
        var compareProgress = 0.7f
        canvasPreviewList.forEach {
            if (it.progress < compareProgress) {
                tempRecord = it
                compareProgress = it.progress
            }
        }
        return tempRecord
    }


    /**
     * 获取最后更新的那个画作
     */
    fun getLastPreviewRecord() = canvasPreviewList.maxByOrNull {
        // Gives null on an empty list; on ties, the first maximal entry wins.
        it.lastUpdateTime
    }

    /**
     * 查找出对应的绘画记录
     */
    fun findPreviewRecord(drawId: String): CanvasPreviewRecordBean? {
        return try {
            canvasPreviewList.firstOrNull { preview -> preview.drawId == drawId }
        } catch (e: NullPointerException) {
            KidsLogUtil.printStackTrace(e, true)
            null
        }
    }


    /**
     * 删除画作
     */
    fun deleteRecord(drawId: String) {
        val record = canvasPreviewList.firstOrNull { TextUtils.equals(it.drawId, drawId) }
        canvasPreviewList.remove(record)
    }


    /**
     * 获取倒序记录，最新的在最前面
     */
    fun getRecordListDesc(): MutableList<CanvasPreviewRecordBean> {
        try {
            canvasPreviewList.sortWith { o1, o2 ->
                o2.lastUpdateTime.compareTo(o1.lastUpdateTime)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return canvasPreviewList
    }
}
