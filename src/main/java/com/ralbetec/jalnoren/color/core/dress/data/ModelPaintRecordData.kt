/*
 * Stores a model drawing's paint state: its BasePaintRecord list, a progress value defaulting to
 * 0, and a paintImage path that defaults to null.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord

@Keep
data class ModelPaintRecordData(
    val drawId: String = "",
    val modelId: String = "",
    val modelDrawId: String = "",
    val recordList: List<BasePaintRecord> = emptyList(),
    val progress: Float = 0f,
    val paintImage: String? = null
)
