/*
 * Keeps a theme's canvas preview records in one mutable list and answers queries on it. Sorting is
 * done in place, so every holder of the list sees the new order.
 */
package com.jalnoren.ralbetec.jalnoren.color.core.bean

import android.text.TextUtils
import androidx.annotation.Keep

@Keep
data class ThemeRecordBean(
    val themId: String,
    val canvasPreviewList: MutableList<CanvasPreviewRecordBean>,
    /** 数据结构版本 */
    val version: String = "0"
) {


    /**
     * 获取按时间排序后的列表. 最新的排在前面
     */
    fun getRecordListDesc(): MutableList<CanvasPreviewRecordBean> {
        try {
            // Newest first; the same list instance is returned, and any failure is only printed.
            canvasPreviewList.sortWith { o1, o2 -> o2.lastUpdateTime.compareTo(o1.lastUpdateTime) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return canvasPreviewList
    }

    fun deleteRecord(drawId: String) {
        // Removes the first match only; with no match, remove(null) leaves the list unchanged.
        val canvasRecord = canvasPreviewList.find { TextUtils.equals(it.drawId, drawId) }
        canvasPreviewList.remove(canvasRecord)
    }

    fun findPreviewRecord(drawId: String): CanvasPreviewRecordBean? {
        return canvasPreviewList.find { it.drawId == drawId }
    }

    /**
     * Null for an empty list.
     */
    fun getLastPreviewRecord() = canvasPreviewList.maxByOrNull { it.lastUpdateTime }

    /**
     * 获取完成度低于0.7的创作中完成度最低的一个
     */
    fun getUnCompleteRecord(): CanvasPreviewRecordBean? {
        var result: CanvasPreviewRecordBean? = null
        // Only progress below 0.7 qualifies; for 0.9, 0.5 and 0.3 the 0.3 record is returned, and
        // on ties the strict test keeps the earlier one.
        var progress = .7f
        for (preview in canvasPreviewList) {
            if (preview.progress < progress) {
                progress = preview.progress
                result = preview
            }
        }
        return result
    }
}
