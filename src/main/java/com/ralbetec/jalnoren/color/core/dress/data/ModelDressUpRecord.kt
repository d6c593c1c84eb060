/*
 * Groups a model's dress-up preview records under its model id.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import androidx.annotation.Keep

@Keep
data class ModelDressUpRecord(
    val modelId: String,
    val previewList: List<ModelDressUpPreviewRecord>
)
