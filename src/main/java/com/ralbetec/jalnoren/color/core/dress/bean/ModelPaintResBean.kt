/*
 * Pairs a model's draw and paint ids with its record data, forwarding the record's id, name and
 * size through getters.
 */
package com.ralbetec.jalnoren.color.core.dress.bean

import com.ralbetec.jalnoren.color.core.dress.data.ModelRecordData
import com.ralbetec.jalnoren.color.helper.ThemePathHelper

data class ModelPaintResBean(val modelDrawId: String, val paintDrawId: String, val modelRecordData: ModelRecordData) {
    val modelId: String
        get() = modelRecordData.modelId

    val modelName: String
        get() = modelRecordData.modelName

    val modelWidth: Int
        get() = modelRecordData.modelWidth

    val modelHeight: Int
        get() = modelRecordData.modelHeight

    /**
     * Recomputed on every read from modelDrawId alone, so paintDrawId never affects this path.
     */
    val recordDir: String
        get() = ThemePathHelper.getModelDressUpRecordPath(modelDrawId)
}
