/*
 * Ties a model id to its data and resource directory.
 */
package com.ralbetec.jalnoren.color.core.dress.bean

import com.ralbetec.jalnoren.color.core.dress.data.ModelData

data class ModelResBean(
    val modelId: String, val data: ModelData, val modelResDir: String
)
