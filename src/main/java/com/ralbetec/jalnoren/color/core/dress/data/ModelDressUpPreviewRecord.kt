/*
 * Describes one dress-up preview image of a model. createTime defaults to the epoch milliseconds
 * at construction, and componentIds may be null.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import androidx.annotation.Keep

@Keep
data class ModelDressUpPreviewRecord(
    val modelId: String = "",
    val modelDrawId: String = "",
    val modelName: String = "",
    val dressUpImagePath: String = "",
    val createTime: Long = System.currentTimeMillis(),
    val componentIds: String? = null
)
