/*
 * Holds one drawing's saved paint records, progress and timestamps, keyed by drawId.
 */
package com.ralbetec.jalnoren.color.core.bean

import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord

@Keep
data class CanvasRecordBean(
    val drawId: String = "",
    val paintRecordList: List<BasePaintRecord> = emptyList(),
    val paintImage: String? = null,
    val progress: Float = 0f,
    val createTime: Long = 0L,
    var updateTime: Long = 0L,
) {
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore it.
     */
    var hasClearOrRevoke: Boolean = false
}
